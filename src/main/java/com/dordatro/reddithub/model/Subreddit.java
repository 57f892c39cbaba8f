/*
 * Holds a subreddit's details read from its JSON data object, and picks a display title from them.
 * ThingParser builds these and caches them by display name, where Votable looks them up. All reads
 * sit in one try block, so the first missing key stops parsing and leaves that field and later
 * ones null or false.
 */
package com.dordatro.reddithub.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Subreddit extends Thing {

    private String description;
    private String descriptionHtml;
    private String displayName;
    private String headerImg;
    private String headerTitle;
    private String publicDescription;
    private String title;
    private String submissionType;
    private String submitLinkLabel;
    private String submitTextLabel;
    private String subredditType;
    private String url;

    private Integer accountsActive;
    private Boolean over18;
    private Integer commentScoreHideMins;
    private Integer subscribers;
    private Boolean publicTraffic;
    private boolean userIsBanned;
    private boolean userIsContributor;
    private boolean userIsModerator;
    private boolean userIsSubscriber;

    public Subreddit(JSONObject thingData) {
        super(thingData, ThingKind.SUBREDDIT);

        try {
            // This line and the reads of comment_score_hide_mins and subscribers compare against
            // JSONObject.NULL first, so a JSON null gives a null Integer instead of a throw from
            // getInt. get itself still throws when the key is absent.
            accountsActive = thingData.get("accounts_active") == JSONObject.NULL ? null : thingData.getInt("accounts_active");
            commentScoreHideMins = thingData.get("comment_score_hide_mins") == JSONObject.NULL ? null : thingData.getInt("comment_score_hide_mins");
            description = thingData.getString("description");
            descriptionHtml = thingData.getString("description_html");
            displayName = thingData.getString("display_name");
            headerImg = thingData.getString("header_img");
            headerTitle = thingData.getString("header_title");
            // Boolean.valueOf returns true only for the text "true", ignoring case, and never
            // returns null. The Boolean fields over18 and publicTraffic are therefore true or
            // false once read.
            over18 = Boolean.valueOf(thingData.getString("over18"));
            publicDescription = thingData.getString("public_description");
            publicTraffic = Boolean.valueOf(thingData.getString("public_traffic"));
            subscribers = thingData.get("subscribers") == JSONObject.NULL ? null : thingData.getInt("subscribers");
            submissionType = thingData.getString("submission_type");
            submitLinkLabel = thingData.getString("submit_link_label");
            submitTextLabel = thingData.getString("submit_text_label");
            subredditType = thingData.getString("subreddit_type");
            title = thingData.getString("title");
            url = thingData.getString("url");
            userIsBanned = Boolean.valueOf(thingData.getString("user_is_banned"));
            userIsContributor = Boolean.valueOf(thingData.getString("user_is_contributor"));
            userIsModerator = Boolean.valueOf(thingData.getString("user_is_moderator"));
            userIsSubscriber = Boolean.valueOf(thingData.getString("user_is_subscriber"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getDisplayTitle() {
        // Falls back from display name to title to header title, by emptiness. With displayName ""
        // and title "Pics", the result is "Pics". A field left null by a parse failure makes
        // isEmpty throw NullPointerException.
        return !displayName.isEmpty() ? displayName : (!title.isEmpty() ? title : headerTitle);
    }
}
