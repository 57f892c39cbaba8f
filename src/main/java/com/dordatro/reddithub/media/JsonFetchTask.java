package com.dordatro.reddithub.media;

import com.dordatro.reddithub.fetch.JsonRequestTask;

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
        result[0] = JsonRequestTask.fetchJson(url);
    }
}
