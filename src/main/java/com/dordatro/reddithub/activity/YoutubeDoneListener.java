/*
 * Closes YoutubeActivity as soon as the YouTube player reports leaving fullscreen; entering
 * fullscreen is ignored.
 */
package com.dordatro.reddithub.activity;

class YoutubeDoneListener implements com.google.android.youtube.player.YouTubePlayer.OnFullscreenListener {
	final YoutubeActivity activity;

	YoutubeDoneListener(YoutubeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFullscreen(boolean result) {
		if (!result) {
			activity.finish();
		}
	}
}
