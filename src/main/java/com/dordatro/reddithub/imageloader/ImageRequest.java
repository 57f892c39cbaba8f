/*
 * Pairs a URL with the view that asked for it, carried from enqueue through loading to display.
 */
package com.dordatro.reddithub.imageloader;

import android.widget.ImageView;

class ImageRequest {

    final ImageLoader loader;

    public String url;

    public ImageView view;

    public ImageRequest(ImageLoader loader, String url, ImageView view) {
        this.loader = loader;
        this.url = url;
        this.view = view;
    }
}
