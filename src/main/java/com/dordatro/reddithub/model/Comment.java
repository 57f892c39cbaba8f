/*
 * A comment item: its fields and subreddit cache lookup all come from Votable, with the kind fixed
 * to COMMENT.
 */
package com.dordatro.reddithub.model;

import java.util.Map;

import org.json.JSONObject;

public class Comment extends Votable {
    public Comment(JSONObject thingData, Map cache) {
        super(thingData, ThingKind.COMMENT, cache);
    }
}
