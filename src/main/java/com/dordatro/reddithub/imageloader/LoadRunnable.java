/*
 * Worker-thread job that skips requests already stale, loads the bitmap, stores the result in the
 * memory cache, and posts a display to the main thread if the view still wants it.
 */
package com.dordatro.reddithub.imageloader;

import android.graphics.Bitmap;

class LoadRunnable implements Runnable {

    final ImageLoader loader;

    ImageRequest request;

    LoadRunnable(ImageLoader loader, ImageRequest request) {
        this.loader = loader;
        this.request = request;
    }

    public void run() {
        try {
            if (loader.isStale(request))
                return;

            // Get Bitmap from disk cache or web
            Bitmap bmp = loader.loadBitmap(request.url);

            // Cache bitmap in memory
            loader.memoryCache.put(request.url, bmp);

            if (!loader.isStale(request)) {
                loader.mainHandler.post(new DisplayRunnable(loader, bmp,
                        request));
            }
        } catch (Throwable t) {
            // Failures are printed here instead of staying unseen in the Future that submit
            // returns.
            t.printStackTrace();
        }
    }

}
