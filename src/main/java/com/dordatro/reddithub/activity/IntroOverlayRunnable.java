/*
 * Shows the intro overlay only if the media route menu item is still visible when this runs.
 */
package com.dordatro.reddithub.activity;

class IntroOverlayRunnable implements Runnable {
	final CastCallback owner;

	IntroOverlayRunnable(CastCallback call) {
		owner = call;
	}

	@Override
	public void run() {
		if (owner.activity.mediaRouteItem.isVisible()) {
			owner.activity.showIntroOverlay();
		}
	}
}
