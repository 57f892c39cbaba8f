/*
 * Turns the JSON a listing endpoint returns into model objects. parseListing collects a page's
 * children keyed by id and can drop NSFW ones, parseAfter reads the page's continuation key, and
 * parseThing builds a Link, Comment or Subreddit from one child. All three catch JSONException,
 * print it and return an empty, null or UNKNOWN result. Subreddits are shared through the static
 * cache that Votable reads, so a link finds a subreddit only if that subreddit was parsed before
 * it.
 */
package com.dordatro.reddithub.model;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThingParser {
    /**
     * A shared static cache. Subreddits are stored here under their display name, and Votable
     * reads it by the subreddit a link names.
     */
    private static Map cache = new HashMap();

    /**
     * Links and comments are built anew on every call. A subreddit is built once per display name,
     * and after that the cached object is returned even if later JSON differs. Any other kind, or
     * a missing kind or data key, gives a Thing of kind UNKNOWN with null data.
     */
    public static Thing parseThing(JSONObject thingObject) {
        try {
            JSONObject thingReq = thingObject.getJSONObject("data");
            ThingKind kind = Thing.fromFullname(thingObject.getString("kind"));
            if(kind == ThingKind.LINK) {
                return new Link(thingReq, cache);
            }
            else if(kind == ThingKind.COMMENT) {
                return new Comment(thingReq, cache);
            }
            else if(kind == ThingKind.SUBREDDIT) {
                String name = thingReq.getString("display_name");
                if(cache.containsKey(name)) {
                    return (Thing)cache.get(name);
                }
                else {
                    Subreddit reddit = new Subreddit(thingReq);
                    cache.put(name, reddit);
                    return reddit;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new Thing(null, ThingKind.UNKNOWN);
    }

    public static String parseAfter(JSONObject listingObject) {
        try {
            // Returns null when the wrapper's kind is not Listing.
            if(Thing.fromFullname(listingObject.getString("kind")) == ThingKind.LISTING) {
                JSONObject listingResp = listingObject.getJSONObject("data");
                return listingResp.getString("after");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Keyed by child id, and the LinkedHashMap keeps page order. A repeated id within one page
     * keeps its first position but holds the later object.
     */
    public static LinkedHashMap parseListing(JSONObject listingObject, boolean allowNsfw) {
        LinkedHashMap map = new LinkedHashMap();

        try {
            if(Thing.fromFullname(listingObject.getString("kind")) == ThingKind.LISTING) {
                JSONObject listingResp = listingObject.getJSONObject("data");
                JSONArray children = listingResp.getJSONArray("children");

                // For all threads in this page
                for(int i = 0; i < children.length(); i++) {
                    JSONObject item = children.getJSONObject(i);
                    JSONObject data = item.getJSONObject("data");
                    String id = data.getString("id");

                    // Filter out nsfw
                    Boolean nsfw = Boolean.valueOf(data.getString("over_18"));
                    if(nsfw == null || !nsfw || allowNsfw)
                        map.put(id, item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }
}
