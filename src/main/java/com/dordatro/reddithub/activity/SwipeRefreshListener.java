package com.dordatro.reddithub.activity;

import android.support.v4.widget.bu;

class SwipeRefreshListener implements bu {
	final MainActivity activity;

	SwipeRefreshListener(MainActivity main) {
		activity = main;
	}

	@Override
	public void a() {
		// Only delegates to the activity; this listener keeps no state.
		activity.refreshFeeds();
	}
}
