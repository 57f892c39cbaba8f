/*
 * Immutable event carrying a single text value, read through getText.
 */
package com.dordatro.reddithub.util;

public class MessageEvent {
    final protected String text;

    public MessageEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
