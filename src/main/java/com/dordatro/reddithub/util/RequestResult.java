/*
 * Holds the parsed JSON response, null until set; toString renders it or returns an empty string.
 */
package com.dordatro.reddithub.util;

import org.json.JSONObject;

public class RequestResult {
    private JSONObject json;

    public void setJson(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return (json == null) ? "" : json.toString();
    }

    public JSONObject getJson() {
        return json;
    }
}
