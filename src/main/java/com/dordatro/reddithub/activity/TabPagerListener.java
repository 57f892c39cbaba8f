package com.dordatro.reddithub.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.dordatro.reddithub.fragment.PostListFragment;

class TabPagerListener extends TabLayout.ViewPagerOnTabSelectedListener {
	final MainActivity activity;

	TabPagerListener(MainActivity activity, ViewPager pager) {
		super(pager);
		this.activity = activity;
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		super.onTabSelected(tab);
		// A pending timer is cancelled here, so the next reselection starts a fresh window instead
		// of refreshing.
		if (activity.timer != null) {
			activity.timer.cancel();
			activity.timer = null;
		}
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
		super.onTabUnselected(tab);
		// This clears the timer the same way, so a later reselection cannot count as the second one.
		if (activity.timer != null) {
			activity.timer.cancel();
			activity.timer = null;
		}
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
		super.onTabReselected(tab);
		// A second reselection within the 500 ms window refreshes the current fragment. The first
		// call only arms the timer.
		if (activity.timer != null) {
			activity.timer.cancel();
			activity.timer = null;
			PostListFragment fragment = activity.getCurrentFragment();
			if (fragment != null) {
				fragment.refresh();
			}
		} else {
			// This opens a 500 ms window. The timer clears the field itself when it finishes.
			activity.timer = new RefreshCountDownTimer(this, 500, 500);
			activity.timer.start();
		}
	}
}
