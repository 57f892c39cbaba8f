/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView. initialize connects a client
 * (a.am) to the stand-in player service; the view shows the loaded video id as text, standing in
 * for the video itself.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.youtube.player.a.am;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView screen;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        screen = new TextView(context);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Any key is taken; the outcome reaches the listener on the main thread. */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        new am(this, listener).connect();
    }

    public void showPlaying(String text) {
        screen.setText(text);
    }
}
