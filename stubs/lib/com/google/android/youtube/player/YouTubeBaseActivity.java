/*
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity: the plain activity that a
 * screen holding a YouTubePlayerView extends.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
