package com.dordatro.reddithub.activity;

import android.os.CountDownTimer;

class RefreshCountDownTimer extends CountDownTimer {
	final TabPagerListener pagerListener;

	RefreshCountDownTimer(TabPagerListener listener, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		pagerListener = listener;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		// Clearing the field ends the window, so TabPagerListener treats its next reselection as a
		// first one again.
		pagerListener.activity.timer = null;
	}
}
