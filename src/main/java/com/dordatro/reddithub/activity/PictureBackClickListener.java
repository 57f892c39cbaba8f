/*
 * Makes a click on the attached view behave like pressing back in PictureActivity.
 */
package com.dordatro.reddithub.activity;

import android.view.View;

class PictureBackClickListener implements View.OnClickListener {
	final PictureActivity activity;

	PictureBackClickListener(PictureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
