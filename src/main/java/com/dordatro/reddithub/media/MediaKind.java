package com.dordatro.reddithub.media;

/**
 * Types of media elements as defined by the url
 */
public enum MediaKind {

    /**
     * LINK covers any url without a recognised media extension.
     */
    IMAGE, GIF, VIDEO, LINK

}
