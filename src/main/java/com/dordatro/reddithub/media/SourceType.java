/*
 * Hosts that UrlUtils.getSourceType picks by matching the start or end of a string.
 */
package com.dordatro.reddithub.media;

public enum SourceType {

    YOUTUBE, REDDIT, IMGUR, GFYCAT, WWW

}
