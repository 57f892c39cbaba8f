/*
 * Opens PreferenceActivity from the menu with request code 1001, so the result comes back to
 * MainActivity tagged with that code.
 */
package com.dordatro.reddithub.activity;

import android.content.Intent;
import android.view.MenuItem;

class PreferencesMenuClickListener implements MenuItem.OnMenuItemClickListener {
	final MainActivity activity;

	PreferencesMenuClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		Intent intent = new Intent();
		intent.setClass(activity, PreferenceActivity.class);
		activity.startActivityForResult(intent, 1001);
		return true;
	}
}
