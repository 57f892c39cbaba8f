/*
 * Watches cast availability; when a cast route becomes available it schedules IntroOverlayRunnable
 * one second later, which checks the media route item again.
 */
package com.dordatro.reddithub.activity;

import android.os.Handler;

class CastCallback extends com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl {
	final MainActivity activity;

	CastCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCastAvailabilityChanged(boolean visible) {
		super.onCastAvailabilityChanged(visible);
		if (visible) {
			new Handler().postDelayed(new IntroOverlayRunnable(this), 1000);
		}
	}
}
