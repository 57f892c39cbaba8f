/*
 * Stand-in for the Cast Companion Library's MediaQueue: the receiver's queue as the stand-in
 * VideoCastManager keeps it.
 */
package com.google.android.libraries.cast.companionlibrary.cast;

import com.google.android.gms.cast.MediaQueueItem;

import java.util.ArrayList;
import java.util.List;

public class MediaQueue {

    private List<MediaQueueItem> queueItems = new ArrayList<>();
    private int repeatMode;

    void set(List<MediaQueueItem> items, int repeatMode) {
        this.queueItems = items;
        this.repeatMode = repeatMode;
    }

    public List<MediaQueueItem> getQueueItems() {
        return queueItems;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public boolean isEmpty() {
        return queueItems.isEmpty();
    }
}
