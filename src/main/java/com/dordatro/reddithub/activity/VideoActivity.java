/*
 * Gives its back control a VideoBackClickListener, hands the prepared callback to
 * VideoPreparedListener, and plays the URL from the KEY_VIDEO_URL extra.
 */
package com.dordatro.reddithub.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.VideoView;

import com.dordatro.reddithub.R;

/**
 * Plays one video, looping.
 */
public class VideoActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		findViewById(R.id.video_back).setOnClickListener(new VideoBackClickListener(this));

		VideoView videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setOnPreparedListener(new VideoPreparedListener(this));
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("KEY_VIDEO_URL")));
		// start may come before the media is prepared; VideoView begins playing once preparation
		// finishes.
		videoView.start();
	}
}
