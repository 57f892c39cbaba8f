/*
 * Fetches one RedditRequest off the main thread. doInBackground downloads the JSON for the first
 * request and stores the response and a loaded flag on it. The request's listener is then notified
 * either right away on the worker thread or later in onPostExecute on the main thread, as
 * deliverOnPost chooses (true by default). fetchJson can also be called directly and returns null
 * on any failure.
 */
package com.dordatro.reddithub.fetch;

import android.os.AsyncTask;

import com.dordatro.reddithub.media.CastMediaBuilder;
import com.dordatro.reddithub.util.RedditRequest;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequestTask extends AsyncTask<RedditRequest, Void, RedditRequest> {

    /**
     * When false, notifyListener runs on the background thread right after the fetch, so the
     * listener runs off the main thread.
     */
    private boolean deliverOnPost;

    public JsonRequestTask(boolean deliverOnPost) {
        this.deliverOnPost = deliverOnPost;
    }

    public JsonRequestTask() {
        this(true);
    }

    /**
     * Only the first element is used; any further requests passed to execute are ignored. A failed
     * fetch leaves a null response and loaded false, so listeners can tell failure from success by
     * isLoaded.
     */
    protected RedditRequest fetchRequests(RedditRequest... redditRequests) {
        RedditRequest firstRequest = redditRequests[0];
        if (firstRequest != null) {
            JSONObject json = fetchJson(redditRequests[0].buildUrl());
            if (json != null) {
                firstRequest.setResponse(json);
                firstRequest.setLoaded(true);
            } else {
                firstRequest.setResponse((JSONObject) null);
                firstRequest.setLoaded(false);
            }
            if (!deliverOnPost) {
                firstRequest.notifyListener();
            }
        } else {
            firstRequest = null;
        }

        return firstRequest;
    }

    protected void deliver(RedditRequest redditRequest) {
        // A null first request was not fetched and has no listener to call.
        if (deliverOnPost && redditRequest != null)
            redditRequest.notifyListener();
    }

    /**
     * Reads the whole body line by line, rejoining the lines with newlines, and parses it as one
     * JSON object. A non-200 status, an IOException, or a body that is not a JSON object (a
     * top-level array, for instance) all give null.
     */
    public static JSONObject fetchJson(String urlStr) {
        try {
            HttpURLConnection conn = CastMediaBuilder.openFollowingRedirects(urlStr);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedInputStream inputStream = new BufferedInputStream(conn.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String inputLine;
                StringBuilder sb = new StringBuilder();
                while ((inputLine = bufferedReader.readLine()) != null) {
                    sb.append(inputLine).append("\n");
                }
                conn.disconnect();
                bufferedReader.close();
                return new JSONObject(sb.toString());
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected RedditRequest doInBackground(RedditRequest... params) {
        return fetchRequests(params);
    }

    @Override
    protected void onPostExecute(RedditRequest request) {
        deliver(request);
    }
}
