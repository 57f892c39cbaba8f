/*
 * Reads a link's own fields from its JSON data object, after Votable has read the shared ones, and
 * exposes them through getters that supply defaults for unread values. All reads sit in one try
 * block in order. The first missing key throws JSONException, which is printed, and it leaves that
 * field and every later one unset.
 */
package com.dordatro.reddithub.model;

import android.util.Patterns;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Link extends Votable {

    private String title;
    private String url;
    private String domain;
    private String selftext;
    private String selftextHtml;
    private Integer numComments;
    private boolean locked;
    private boolean over18;
    private boolean stickied;
    private String thumbnail;
    private String previewUrl;
    private String permalink;

    public Link(JSONObject thingData, Map cache) {
        super(thingData, ThingKind.LINK, cache);
        try {
            title = thingData.getString("title");
            thumbnail = thingData.getString("thumbnail");
            url = thingData.getString("url");
            permalink = thingData.getString("permalink");
            domain = thingData.getString("domain");
            selftextHtml = thingData.getString("selftext_html");
            selftext = thingData.getString("selftext");
            // Boolean.valueOf is true only for the text "true", ignoring case. Any other text sets
            // the flag to false.
            locked = Boolean.valueOf(thingData.getString("locked"));
            over18 = Boolean.valueOf(thingData.getString("over_18"));
            stickied = Boolean.valueOf(thingData.getString("stickied"));
            // Integer.valueOf throws NumberFormatException, not JSONException, on non-numeric
            // text, and the catch below does not handle that exception.
            numComments = Integer.valueOf(thingData.getString("num_comments"));

            // A thumbnail that is empty or that Patterns.WEB_URL does not match is set to null, so
            // getThumbnail then returns null.
            if(thumbnail.length() == 0 || !Patterns.WEB_URL.matcher(thumbnail).matches())
                thumbnail = null;

            // Only the source URL of the first preview image is kept. Without a preview key,
            // previewUrl stays null.
            if(thingData.has("preview")) {
                previewUrl = thingData.getJSONObject("preview").getJSONArray("images").getJSONObject(0)
                        .getJSONObject("source").getString("url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getTitle() {
        return title;
    }

    public String getPermalink() {
        // Prefixes the stored site-relative path with the mobile host. If permalink was never
        // read, the result is the host followed by "null".
        return "https://m.reddit.com" + permalink;
    }

    public String getUrl() {
        return url;
    }

    public String getDomain() {
        return domain;
    }

    public String getSelftext() {
        // Gives "" when parsing stopped before selftext was read.
        return selftext == null ? "" : selftext;
    }

    public int getNumComments() {
        return numComments != null ? numComments : 0;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
