/*
 * Opens SearchActivity from the menu item without expecting a result; returning true marks the
 * click handled.
 */
package com.dordatro.reddithub.activity;

import android.content.Intent;
import android.view.MenuItem;

class SearchMenuClickListener implements MenuItem.OnMenuItemClickListener {
	final MainActivity activity;

	SearchMenuClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		Intent intent = new Intent();
		intent.setClass(activity, SearchActivity.class);
		activity.startActivity(intent);
		return true;
	}
}
