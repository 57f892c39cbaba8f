package com.dordatro.reddithub.activity;

import android.view.MenuItem;

class RemoveTabMenuClickListener implements MenuItem.OnMenuItemClickListener {
	final MainActivity activity;

	RemoveTabMenuClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Removes the selected tab. A position of -1, meaning no tab is selected, is ignored by
		// removeTab.
		activity.pagerAdapter.removeTab(activity.tabLayout.getSelectedTabPosition());
		return true;
	}
}
