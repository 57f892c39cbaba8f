/*
 * Posted to the main thread after a load finishes. It sets the bitmap, or the default image when
 * loading gave null, but only if the view still wants this URL.
 */
package com.dordatro.reddithub.imageloader;

import android.graphics.Bitmap;

import com.dordatro.reddithub.R;

class DisplayRunnable implements Runnable {

    final ImageLoader loader;

    Bitmap bitmap;

    ImageRequest request;

    public DisplayRunnable(ImageLoader loader, Bitmap bitmap,
            ImageRequest request) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.request = request;
    }

    public void run() {

        if (!loader.isStale(request)) {
            if (bitmap != null)
                request.view.setImageBitmap(bitmap);
            else
                request.view.setImageResource(R.drawable.res_default_image);
        }

    }

}
