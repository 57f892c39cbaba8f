/*
 * Runs the disk cache's expiry sweep on whatever thread executes it; DiskCache starts one at
 * construction.
 */
package com.dordatro.reddithub.imageloader;

class CacheCleanupTask implements Runnable {

    final DiskCache cache;

    CacheCleanupTask(DiskCache cache) {
        this.cache = cache;
    }

    public void run() {
        cache.clearExpired();
    }
}
