/*
 * Receives the raw Pair of video title and stream URL, possibly null, from VideoUrlTask.
 */
package com.dordatro.reddithub.fetch;

import android.util.Pair;

public interface VideoCallback {

    public void onVideoLoaded(Pair youTubePair);
}
