/*
 * Adds nothing to MessageEvent; only its class sets it apart from other events.
 */
package com.dordatro.reddithub.util;

public class TabMessageEvent extends MessageEvent {

    public TabMessageEvent(String text) {
        super(text);
    }
}
