package com.dordatro.reddithub.activity;

class YoutubeFullscreenListener implements com.google.android.youtube.player.f {
	final YoutubeActivity activity;

	YoutubeFullscreenListener(YoutubeActivity activity_full) {
		activity = activity_full;
	}

	@Override
	public void a(boolean fullscreen) {
		// Only records the flag passed in; no layout change happens here.
		activity.fullscreen = fullscreen;
	}
}
