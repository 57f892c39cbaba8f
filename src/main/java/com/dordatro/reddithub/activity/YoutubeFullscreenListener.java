/*
 * Copies each fullscreen change the YouTube player reports into YoutubeActivity.fullscreen, so the
 * activity can read the player's current mode.
 */
package com.dordatro.reddithub.activity;

class YoutubeFullscreenListener implements com.google.android.youtube.player.YouTubePlayer.OnFullscreenListener {
	final YoutubeActivity activity;

	YoutubeFullscreenListener(YoutubeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFullscreen(boolean fullscreen) {
		activity.fullscreen = fullscreen;
	}
}
