/*
 * Kinds a parsed item can have. UNKNOWN is what Thing.fromFullname returns for any prefix it does
 * not recognise.
 */
package com.dordatro.reddithub.model;

public enum ThingKind {
    COMMENT,
    ACCOUNT,
    LINK,
    MESSAGE,
    SUBREDDIT,
    AWARD,
    PROMO_CAMPAIGN,
    LISTING,
    UNKNOWN,
}
