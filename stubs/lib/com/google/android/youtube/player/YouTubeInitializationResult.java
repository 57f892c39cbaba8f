/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult, which no registry
 * serves: the outcomes the stand-in player service can report.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS, INTERNAL_ERROR, SERVICE_MISSING, DEVELOPER_KEY_INVALID
}
