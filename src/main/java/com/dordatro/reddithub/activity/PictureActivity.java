package com.dordatro.reddithub.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dordatro.reddithub.R;
import com.squareup.picasso.Picasso;

/**
 * Shows one image; the progress bar stays until it has loaded, and a failed load closes the
 * screen.
 */
public class PictureActivity extends AppCompatActivity {

	ImageView imageView;
	ProgressBar progressBar;
	/**
	 * Picasso holds its targets weakly, so the screen keeps the callback alive.
	 */
	private PictureLoadCallback loadCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		imageView = (ImageView) findViewById(R.id.picture_image);
		progressBar = (ProgressBar) findViewById(R.id.picture_progress);
		findViewById(R.id.picture_back).setOnClickListener(new PictureBackClickListener(this));

		loadCallback = new PictureLoadCallback(this);
		Picasso.with(this).load(getIntent().getStringExtra("KEY_IMAGE_URL")).into(loadCallback);
	}
}
