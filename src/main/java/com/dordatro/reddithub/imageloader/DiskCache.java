/*
 * Keeps downloaded image files in the app's external cache directory when external storage is
 * mounted, and otherwise in the internal one. Each file is named after the decimal hash of its
 * URL. Construction creates the directory if needed and starts one background thread that deletes
 * files not modified for three days.
 */
package com.dordatro.reddithub.imageloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DiskCache {

    final long oneDayMillis;

    final long threeDayMillis;

    private File cacheDir;

    public DiskCache(Context context) {
        oneDayMillis = 1000 * 60 * 60 * 24;
        threeDayMillis = oneDayMillis * 3;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            cacheDir = context.getExternalCacheDir();
        else
            cacheDir = context.getCacheDir();
        if (!cacheDir.exists())
            cacheDir.mkdirs();

        new Thread(new CacheCleanupTask(this)).start();

    }

    public File fileFor(String url) {
        // A negative hash simply gives a name that starts with a minus sign.
        String filename = String.valueOf(url.hashCode());
        return new File(cacheDir, filename);
    }

    public void clearExpired() {

        File[] files = cacheDir.listFiles();
        // listFiles returns null when the directory cannot be listed, so the sweep then does
        // nothing.
        if (files != null)
            for (File f : files) {
                // Example: a file last written four days ago has lastModified plus 259200000 ms
                // already in the past, so it is deleted.
                if (f.lastModified() + threeDayMillis < System
                        .currentTimeMillis())
                    f.delete();
            }
    }
}
