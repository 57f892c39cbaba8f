/*
 * Content kinds that buildMediaInfo maps to a MIME type, metadata type and duration.
 */
package com.dordatro.reddithub.media;

public enum CastType {

    VIDEO,
    IMAGE_PNG,
    IMAGE_JPG,
    IMAGE_GIF,
	IMAGE_WEB,
    HTML


}
