package com.dordatro.reddithub.media;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one JSON object for UrlUtils.fetchJson. result[0] stays null on a non-200 status, an
 * I/O failure or a body that is not a JSON object.
 */
class JsonFetchTask implements Runnable {

    final String url;

    final JSONObject[] result;

    JsonFetchTask(String url, JSONObject[] result) {
        this.url = url;
        this.result = result;
    }

    public void run() {
        try {
            HttpURLConnection conn = CastMediaBuilder.openFollowingRedirects(url);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String inputLine;
                while ((inputLine = bufferedReader.readLine()) != null) {
                    sb.append(inputLine).append("\n");
                }
                bufferedReader.close();
                conn.disconnect();
                result[0] = new JSONObject(sb.toString());
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }
}
