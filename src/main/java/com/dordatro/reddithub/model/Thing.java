/*
 * Base class for parsed items. It keeps the item's kind and its raw JSON data object, and maps the
 * kind prefix of a fullname to a ThingKind.
 */
package com.dordatro.reddithub.model;

import org.json.JSONObject;

public class Thing {
    private ThingKind kind;
    protected Object data;

    public Thing(JSONObject thingData, ThingKind _kind) {
        kind = _kind;
        data = thingData;
    }

    /**
     * Matches by prefix, checked in order. "t3_abc" gives LINK, the wrapper kind "Listing" gives
     * LISTING, and "t7" or any other string gives UNKNOWN. A null argument throws
     * NullPointerException.
     */
    public static ThingKind fromFullname(String fullname) {
        if (fullname.startsWith("t1")) {
            return ThingKind.COMMENT;
        }
        else if (fullname.startsWith("t2")) {
            return ThingKind.ACCOUNT;
        }
        else if (fullname.startsWith("t3")) {
            return ThingKind.LINK;
        }
        else if (fullname.startsWith("t4")) {
            return ThingKind.MESSAGE;
        }
        else if (fullname.startsWith("t5")) {
            return ThingKind.SUBREDDIT;
        }
        else if (fullname.startsWith("t6")) {
            return ThingKind.AWARD;
        }
        else if (fullname.startsWith("t8")) {
            return ThingKind.PROMO_CAMPAIGN;
        }
        else if (fullname.startsWith("Listing")) {
            return ThingKind.LISTING;
        }

        return ThingKind.UNKNOWN;
    }

    public boolean isLink() {
        return kind == ThingKind.LINK;
    }

    public boolean isSubreddit() {
        return kind == ThingKind.SUBREDDIT;
    }
}
