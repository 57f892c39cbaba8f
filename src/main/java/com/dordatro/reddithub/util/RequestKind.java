/*
 * Request kinds; RedditRequest picks its URL format and path rule from each.
 */
package com.dordatro.reddithub.util;

public enum RequestKind {
    AUTHORIZE, SINGLE_SUBREDDIT, TRENDING_SUBREDDITS, SUBREDDITS, COMMENT, LINK, SEARCH, TOKEN, USER
}
