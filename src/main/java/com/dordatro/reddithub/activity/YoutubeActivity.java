/*
 * Starts a YouTubePlayerView with the API key from resources and takes the result itself. On
 * success it keeps the player, gives it YoutubeFullscreenListener, loads the KEY_VIDEO_URL extra
 * and goes fullscreen. On failure it shows the result in a toast and closes. The fullscreen field
 * is never set in this class, so onBackPressed acts on whatever the package's listeners store
 * there.
 */
package com.dordatro.reddithub.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.dordatro.reddithub.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * Plays one YouTube video fullscreen through the YouTube player. Back while fullscreen leaves
 * fullscreen first, and YoutubeDoneListener then closes the screen.
 */
public class YoutubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

	boolean fullscreen;
	private YouTubePlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youtube);
		findViewById(R.id.youtube_back).setOnClickListener(new YoutubeBackClickListener(this));
		YouTubePlayerView playerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
		playerView.initialize(getString(R.string.youtube_api_key), this);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// Kept for onBackPressed; it stays null until initialization succeeds.
		this.player = player;
		player.setOnFullscreenListener(new YoutubeFullscreenListener(this));
		player.loadVideo(getIntent().getStringExtra("KEY_VIDEO_URL"));
		player.setFullscreen(true);
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		Toast.makeText(this, result.toString(), Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void onBackPressed() {
		// Before the player exists, or when not fullscreen, back closes the screen at once.
		if (fullscreen && player != null) {
			// The listener is swapped before leaving fullscreen, so the fullscreen-off callback
			// reaches YoutubeDoneListener and not YoutubeFullscreenListener.
			player.setOnFullscreenListener(new YoutubeDoneListener(this));
			player.setFullscreen(false);
		} else {
			super.onBackPressed();
		}
	}
}
