package com.dordatro.reddithub.activity;

class DelayedRefreshRunnable implements Runnable {
	final CastCallback owner;

	DelayedRefreshRunnable(CastCallback call) {
		owner = call;
	}

	@Override
	public void run() {
		// If the item was hidden during the delay, no overlay is shown.
		if (owner.activity.mediaRouteItem.isVisible()) {
			owner.activity.showIntroOverlay();
		}
	}
}
