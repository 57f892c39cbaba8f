/*
 * Keeps MainActivity in step with ViewPager paging: it toasts the new tab's name when the tab
 * strip is hidden, moves event subscriptions from the previously selected fragment to the new one,
 * and turns off swipe-to-refresh while a page is being dragged or settling.
 */
package com.dordatro.reddithub.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dordatro.reddithub.R;
import com.dordatro.reddithub.fragment.PostListFragment;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	final MainActivity activity;

	PageChangeListener(MainActivity main) {
		activity = main;
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		FrameLayout tabLayoutFrame = (FrameLayout) activity.findViewById(R.id.tablayout);
		if (tabLayoutFrame.getVisibility() == View.GONE) {
			// Cancelling the previous toast stops rapid page flips from queueing a backlog of
			// names.
			if (activity.toast != null) {
				activity.toast.cancel();
			}
			activity.toast = Toast.makeText(activity.getApplicationContext(),
					activity.tabs.get(position), Toast.LENGTH_SHORT);
			activity.toast.show();
		}
		// Selecting the page that is already selectedTab does nothing; otherwise the old fragment
		// is unsubscribed before selectedTab moves.
		if (activity.selectedTab != position) {
			PostListFragment fragment = activity.getFragment(position);
			PostListFragment selectedFragment = activity.getFragment(activity.selectedTab);
			activity.switchFragmentSubscriptions(fragment, selectedFragment);
			activity.selectedTab = position;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			activity.swipeRefreshLayout.setEnabled(true);
		} else {
			activity.swipeRefreshLayout.setEnabled(false);
		}
	}
}
