package com.dordatro.reddithub.activity;

import android.support.v4.app.an;
import android.support.v4.app.az;
import android.view.ViewGroup;

import com.dordatro.reddithub.fragment.PostListFragment;

import java.util.HashMap;

class TabPagerAdapter extends az {
	final MainActivity activity;

	/**
	 * Holds live fragments keyed by position. Entries are added on creation and removed on
	 * destroy, so a lookup returns null for pages not currently held.
	 */
	HashMap fragments = new HashMap();

	public TabPagerAdapter(MainActivity activity_adapt, an fm) {
		super(fm);
		activity = activity_adapt;
	}

	public PostListFragment getFragment(int id) {
		// The int boxes to an Integer, which matches the keys stored.
		return (PostListFragment) fragments.get(id);
	}

	@Override
	public android.support.v4.app.Fragment a(int position) {
		PostListFragment fragment = PostListFragment.newInstance(activity.tabs
				.get(position));
		fragments.put(new Integer(position), fragment);
		return fragment;
	}

	@Override
	public void a(ViewGroup container, int position, Object object) {
		super.a(container, position, object);
		fragments.remove(new Integer(position));
	}

	@Override
	public int a(Object object) {
		// POSITION_NONE
		return -2;
	}

	public void addTab(String tab) {
		// Tab names stay unique: an existing name is not added again, and the list is not saved
		// again.
		if (!activity.tabs.contains(tab)) {
			activity.tabs.add(tab);
			// The list changes first, then the adapter and tab layout are rebuilt from it, and
			// only then is it saved.
			c();
			activity.tabLayout.setTabsFromPagerAdapter(this);
			// New tabs are appended, so the new one is at the last index.
			activity.tabLayout.a(activity.tabLayout.getTabCount() - 1).e();
			activity.saveTabs(activity.tabs);
		} else {
			activity.tabLayout.a(activity.tabs.indexOf(tab)).e();
		}
	}

	public void removeTab(int position) {
		// Negative positions such as -1 are ignored.
		if (position >= 0) {
			String tab = b(position).toString();
			// This removes by name, not by index; that works because addTab keeps names unique.
			activity.tabs.remove(tab);
			c();
			activity.tabLayout.setTabsFromPagerAdapter(this);
			activity.saveTabs(activity.tabs);
		}
	}

	@Override
	public int b() {
		return activity.tabs.size();
	}

	@Override
	public CharSequence b(int position) {
		return activity.tabs.get(position);
	}
}
