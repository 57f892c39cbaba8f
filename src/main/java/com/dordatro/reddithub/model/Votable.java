/*
 * Reads the fields that links and comments share (author, score, subreddit, timestamps) from the
 * JSON data object, and takes subreddit details from ThingParser's shared cache. As a JsonCallback
 * it can also receive a request whose result is parsed into the subreddit details. All reads sit
 * in one try block, so a missing key stops parsing and leaves later fields at their defaults.
 */
package com.dordatro.reddithub.model;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.dordatro.reddithub.fetch.JsonCallback;
import com.dordatro.reddithub.util.RedditRequest;

public class Votable extends Thing implements JsonCallback {

    private Boolean likes;
    private String author;
    private int score;
    private String subreddit;
    private String subredditId;
    private String edited;
    private String distinguished;
    private Long created;
    private Long createdUtc;
    private Subreddit subredditInfo;
    private boolean subredditLoaded;

    protected Votable(JSONObject thingData, ThingKind kind, Map cache) {
        super(thingData, kind);
        try {
            // Boolean.valueOf gives TRUE only for the text "true" and FALSE for anything else, so
            // likes is never null once this line runs.
            likes = Boolean.valueOf(thingData.getString("likes"));
            author = thingData.getString("author");
            score = thingData.getInt("score");
            subreddit = thingData.getString("subreddit");
            subredditId = thingData.getString("subreddit_id");
            edited = thingData.getString("edited");
            distinguished = thingData.getString("distinguished");
            // getLong truncates a fractional number, so 12.5 is stored as 12.
            created = thingData.getLong("created");
            createdUtc = thingData.getLong("created_utc");

            // Subreddit details come from the shared cache under the subreddit's name. When they
            // are absent, subredditInfo stays null.
            if(cache.containsKey(subreddit))
                subredditInfo = (Subreddit)cache.get(subreddit);
            else
                subredditLoaded = false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAuthor() {
        return author;
    }

    public int getScore() {
        return score;
    }

    public long getCreatedUtc() {
        // Unboxes createdUtc, so calling this on an object whose parsing stopped before
        // created_utc throws NullPointerException.
        return createdUtc;
    }

    @Override
    public void onJsonLoaded(RedditRequest request) {
        // Parses the result as one thing and skips the shared cache. A result that is not a
        // subreddit child makes the cast throw ClassCastException.
        subredditInfo = (Subreddit)ThingParser.parseThing(request.getResult().getJson());
        subredditLoaded = true;
    }
}
