/*
 * Loads images into ImageViews through a memory cache, a disk cache and HTTP, using one shared
 * instance that init must create before getInstance returns anything but null. displayImage
 * records which URL each view now wants, shows a memory hit at once, and otherwise hands an
 * ImageRequest to a five-thread pool. On the worker, LoadRunnable calls loadBitmap and posts a
 * DisplayRunnable through mainHandler. Both check isStale against the view-to-URL map, so a view
 * reused for another URL shows only its latest image.
 */
package com.dordatro.reddithub.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.dordatro.reddithub.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    final int placeholderRes = R.drawable.res_default_image;

    MemoryCache memoryCache;

    DiskCache diskCache;

    Handler mainHandler;

    ExecutorService executor;

    private Map viewUrls;

    private static ImageLoader instance;

    private ImageLoader(Context context) {
        memoryCache = new MemoryCache();
        // The Handler binds to the looper of the thread that calls init, and DisplayRunnable later
        // runs on that thread.
        mainHandler = new Handler();
        // Weak keys let views be collected while they are still mapped. The synchronized wrapper
        // is needed because worker threads read the map in isStale while displayImage writes it.
        viewUrls = Collections.synchronizedMap(new WeakHashMap());
        diskCache = new DiskCache(context);
        executor = Executors.newFixedThreadPool(5);
    }

    public static void init(Context context) {
        if (instance == null)
            instance = new ImageLoader(context);
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public void displayImage(String url, ImageView imageView) {

        // Recorded before the cache lookup, so any older request still pending for this view
        // becomes stale.
        viewUrls.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);

        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else {
            enqueue(url, imageView);
        }
    }

    private void enqueue(String url, ImageView imgView) {
        ImageRequest request = new ImageRequest(this, url, imgView);
        executor.submit(new LoadRunnable(this, request));
    }

    /**
     * Runs on a worker thread. Tries the cached file first; on a miss, downloads into that file
     * and decodes it. Returns null when either step fails, and a failed download leaves no file.
     */
    Bitmap loadBitmap(String url) {

        Bitmap bitmap = null;
        File f = diskCache.fileFor(url);

        bitmap = decodeSampled(f);

        if (bitmap == null) {
            try {
                URL imageUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) imageUrl
                        .openConnection();
                // The 30-second connect and read limits stop a stalled server from holding one of
                // the five workers indefinitely.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);
                InputStream is = conn.getInputStream();
                OutputStream os = new FileOutputStream(f);
                try {
                    StreamUtils.copy(is, os);
                } finally {
                    os.close();
                }
                conn.disconnect();

                bitmap = decodeSampled(f);
            } catch (Throwable e) {
                e.printStackTrace();
                // A download cut off partway leaves a partial file, which must not stay cached.
                f.delete();
                // After running out of memory, dropping the in-memory bitmaps frees room for later
                // decodes.
                if (e instanceof OutOfMemoryError)
                    memoryCache.clear();
            }
        }

        return bitmap;
    }

    private Bitmap decodeSampled(File file) {

        Bitmap bm = null;

        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels.
            o.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(file);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            int scale = 1;

            int REQUIRED_SIZE = 200;
            int scaleWidth = o.outWidth;
            int scaleHeight = o.outHeight;
            // Halves the size until one more halving would take either side under 200. Example:
            // 1600x1200 goes to 800x600, then 400x300, then stops because 150 < 200, giving scale
            // 4.
            while (true) {
                if (scaleWidth / 2 < REQUIRED_SIZE
                        || scaleHeight / 2 < REQUIRED_SIZE) {
                    break;
                }
                scaleWidth /= 2;
                scaleHeight /= 2;
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // RGB_565 uses two bytes per pixel instead of four and drops alpha.
            o2.inPreferredConfig = Bitmap.Config.RGB_565;
            fis = new FileInputStream(file);
            bm = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();

        } catch (FileNotFoundException e) {

        } catch (IOException e) {
            e.printStackTrace();
        }

        // A missing cache file ends up here as null, which loadBitmap treats as a cache miss.
        return bm;

    }

    boolean isStale(ImageRequest request) {
        String stored = (String) viewUrls.get(request.view);
        // A null entry means the view was never registered or its mapping is gone. Either way the
        // result is not shown.
        if (stored == null || !stored.equals(request.url))
            return true;
        else
            return false;
    }

}
