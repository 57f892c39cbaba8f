/*
 * Supplies one PostListFragment per tab name in MainActivity.tabs and keeps a map from position to
 * live fragment so the activity can reach it. Adding or removing a tab edits that shared list,
 * rebuilds the tab strip, moves the selection and saves the list. Because getItemPosition always
 * returns POSITION_NONE, each notifyDataSetChanged makes the pager recreate all its pages.
 */
package com.dordatro.reddithub.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dordatro.reddithub.fragment.PostListFragment;

import java.util.HashMap;

class TabPagerAdapter extends FragmentStatePagerAdapter {
	final MainActivity activity;

	/**
	 * Holds only fragments the pager has created and not yet destroyed, so getFragment returns
	 * null for any other position.
	 */
	HashMap<Integer, PostListFragment> fragments = new HashMap<>();

	public TabPagerAdapter(MainActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	public PostListFragment getFragment(int id) {
		return fragments.get(id);
	}

	@Override
	public android.support.v4.app.Fragment getItem(int position) {
		PostListFragment fragment = PostListFragment.newInstance(activity.tabs
				.get(position));
		fragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		fragments.remove(position);
		// A destroyed page's list takes no more sort events.
		activity.switchFragmentSubscriptions(null, (PostListFragment) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void addTab(String tab) {
		// A name already present is not added twice; its existing tab is selected instead.
		if (!activity.tabs.contains(tab)) {
			activity.tabs.add(tab);
			notifyDataSetChanged();
			activity.tabLayout.setTabsFromPagerAdapter(this);
			// The new name was appended, so index getTabCount() - 1 is its tab.
			activity.tabLayout.getTabAt(activity.tabLayout.getTabCount() - 1).select();
			// A first tab is at the shown index and gets no page change, so it is subscribed here.
			activity.switchFragmentSubscriptions(activity.getCurrentFragment(), null);
			activity.saveTabs(activity.tabs);
		} else {
			activity.tabLayout.getTabAt(activity.tabs.indexOf(tab)).select();
		}
	}

	public void removeTab(int position) {
		if (position >= 0) {
			// Removal goes by title, and List.remove drops only the first matching entry.
			String tab = getPageTitle(position).toString();
			activity.tabs.remove(tab);
			notifyDataSetChanged();
			activity.tabLayout.setTabsFromPagerAdapter(this);
			activity.selectShownTab();
			activity.saveTabs(activity.tabs);
		}
	}

	@Override
	public int getCount() {
		return activity.tabs.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return activity.tabs.get(position);
	}
}
