/*
 * Reloads the current post list, waits one second, then posts a UiRefreshRunnable to the UI
 * thread, which stops the swipe-refresh spinner.
 */
package com.dordatro.reddithub.activity;

import com.dordatro.reddithub.fragment.PostListFragment;

class BackgroundRefreshRunnable implements Runnable {
	final MainActivity activity;

	BackgroundRefreshRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			PostListFragment fragment = activity.getCurrentFragment();
			// With no current fragment the load is skipped, but the spinner is still cleared.
			if (fragment != null) {
				fragment.loadPosts();
			}
			Thread.sleep(1000);
			activity.runOnUiThread(new UiRefreshRunnable(this));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
