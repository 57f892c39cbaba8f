package com.dordatro.reddithub.imageloader;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps recently shown bitmaps by URL. It holds at most maxEntries, and the least recently used
 * goes first when a new one is added.
 */
public class MemoryCache {

    final int maxEntries = 100;

    private Map<String, Bitmap> cache = Collections.synchronizedMap(
            new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                    return size() > maxEntries;
                }
            });

    public Bitmap get(String url) {
        return cache.get(url);
    }

    /**
     * A null bitmap, from a failed load, is not kept, so the next request tries again.
     */
    public void put(String url, Bitmap bitmap) {
        if (bitmap != null)
            cache.put(url, bitmap);
    }

    public void clear() {
        cache.clear();
    }
}
