/*
 * Forwards each pull-to-refresh gesture to MainActivity.refreshFeeds with no other work.
 */
package com.dordatro.reddithub.activity;

import android.support.v4.widget.SwipeRefreshLayout;

class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final MainActivity activity;

	SwipeRefreshListener(MainActivity main) {
		activity = main;
	}

	@Override
	public void onRefresh() {
		activity.refreshFeeds();
	}
}
