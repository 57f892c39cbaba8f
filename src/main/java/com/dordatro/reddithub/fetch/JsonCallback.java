/*
 * Receives a RedditRequest when its fetch ends; isLoaded and getResult tell the outcome.
 */
package com.dordatro.reddithub.fetch;

import com.dordatro.reddithub.util.RedditRequest;

public interface JsonCallback {

    public void onJsonLoaded(RedditRequest request);
}
