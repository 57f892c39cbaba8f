/*
 * Stops the swipe-refresh spinner; BackgroundRefreshRunnable posts it to the UI thread after its
 * reload.
 */
package com.dordatro.reddithub.activity;

class UiRefreshRunnable implements Runnable {
	final BackgroundRefreshRunnable task;

	UiRefreshRunnable(BackgroundRefreshRunnable runnable) {
		task = runnable;
	}

	@Override
	public void run() {
		task.activity.swipeRefreshLayout.setRefreshing(false);
	}
}
