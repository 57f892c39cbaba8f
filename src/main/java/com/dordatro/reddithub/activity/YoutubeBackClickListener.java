/*
 * Makes a click on the attached view behave like pressing back in YoutubeActivity.
 */
package com.dordatro.reddithub.activity;

import android.view.View;

class YoutubeBackClickListener implements View.OnClickListener {
	final YoutubeActivity activity;

	YoutubeBackClickListener(YoutubeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
