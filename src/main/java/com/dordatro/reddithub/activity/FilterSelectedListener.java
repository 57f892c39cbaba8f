/*
 * Broadcasts each filter picked in the spinner on the default EventBus as a TabMessageEvent
 * carrying the matching filterTypes entry.
 */
package com.dordatro.reddithub.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.dordatro.reddithub.util.TabMessageEvent;

import org.greenrobot.eventbus.EventBus;

class FilterSelectedListener implements AdapterView.OnItemSelectedListener {
	final MainActivity activity;

	FilterSelectedListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		Log.d("MainActivity", "current filter: "
				+ activity.filterTypes[pos]);
		EventBus.getDefault().post(new TabMessageEvent(activity.filterTypes[pos]));
		// A negative selectedTab means no page has been subscribed yet, so the first pick
		// subscribes the shown fragment and records its index for PageChangeListener to swap from
		// later.
		if (activity.selectedTab < 0) {
			activity.switchFragmentSubscriptions(activity.getCurrentFragment(), null);
			activity.selectedTab = activity.viewPager.getCurrentItem();
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
