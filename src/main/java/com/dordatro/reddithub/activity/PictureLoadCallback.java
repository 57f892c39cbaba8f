/*
 * Receives Picasso's result for PictureActivity's image: on success it hides the progress bar and
 * shows the bitmap, and on failure it closes the activity.
 */
package com.dordatro.reddithub.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class PictureLoadCallback implements Target {
	final PictureActivity activity;

	PictureLoadCallback(PictureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom loadedFrom) {
		activity.progressBar.setVisibility(View.GONE);
		activity.imageView.setImageBitmap(bmp);
	}

	@Override
	public void onBitmapFailed(Drawable drawable) {
		// A failed load closes the whole picture screen.
		activity.finish();
	}

	/**
	 * Nothing changes before loading, so the progress bar keeps whatever state the activity gave
	 * it.
	 */
	@Override
	public void onPrepareLoad(Drawable drawable) {
	}
}
