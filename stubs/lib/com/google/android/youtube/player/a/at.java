/*
 * Stand-in for a class of the YouTube Android Player API with no public name: the player. It
 * wraps the fullscreen listener in au and shows what it plays on its view.
 */
package com.google.android.youtube.player.a;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public final class at implements YouTubePlayer {

    final YouTubePlayerView view;
    private l fullscreenListener;

    at(YouTubePlayerView view) {
        this.view = view;
    }

    @Override
    public void loadVideo(String videoId) {
        view.showPlaying("\u25B6 " + videoId);
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (fullscreenListener != null)
            fullscreenListener.a(fullscreen);
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener == null ? null : new au(this, listener);
    }
}
