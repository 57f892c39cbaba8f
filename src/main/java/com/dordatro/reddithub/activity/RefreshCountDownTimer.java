package com.dordatro.reddithub.activity;

import android.os.CountDownTimer;

class RefreshCountDownTimer extends CountDownTimer {
	final TabPagerListener pagerListener;

	RefreshCountDownTimer(TabPagerListener listener, long startsinfuture,
			long step) {
		super(startsinfuture, step);
		pagerListener = listener;
	}

	@Override
	public void onTick(long timeleft) {
	}

	@Override
	public void onFinish() {
		// Clearing the field ends the window, so TabPagerListener treats its next call to c as a
		// first one again.
		pagerListener.activity.timer = null;
	}
}
