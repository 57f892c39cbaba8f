package com.dordatro.reddithub.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.a.a.aq;
import com.a.a.bi;

class PictureLoadCallback implements bi {
	final PictureActivity activity;

	PictureLoadCallback(PictureActivity activity_load) {
		activity = activity_load;
	}

	@Override
	public void a(Bitmap bmp, aq loadedFrom) {
		// Hides the progress bar before showing the loaded bitmap.
		activity.progressBar.setVisibility(View.GONE);
		activity.imageView.setImageBitmap(bmp);
	}

	@Override
	public void a(Drawable drawable) {
		// This overload closes the whole picture screen.
		activity.finish();
	}

	@Override
	public void b(Drawable drawable) {
	}
}
