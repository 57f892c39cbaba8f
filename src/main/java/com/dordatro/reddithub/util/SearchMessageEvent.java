/*
 * Adds nothing to MessageEvent; only its class sets it apart from other events.
 */
package com.dordatro.reddithub.util;

public class SearchMessageEvent extends MessageEvent {

    public SearchMessageEvent(String text) {
        super(text);
    }
}
