package com.dordatro.reddithub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Spinner;
import android.widget.Toast;

import com.dordatro.reddithub.R;
import com.dordatro.reddithub.fragment.PostListFragment;
import com.dordatro.reddithub.imageloader.ImageLoader;
import com.dordatro.reddithub.util.SearchMessageEvent;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The main screen: one tab of post cards per saved subreddit, a sort spinner in the toolbar and
 * the menu. The listeners in this package do the work; this class joins them.
 */
public class MainActivity extends AppCompatActivity {

	private static final String PREF_TABS = "tabs";

	List<String> tabs;
	String[] filterTypes;
	/**
	 * The tab whose fragment holds the event subscription; -1 until the spinner's first
	 * selection records it.
	 */
	int selectedTab = -1;
	ViewPager viewPager;
	TabLayout tabLayout;
	TabPagerAdapter pagerAdapter;
	SwipeRefreshLayout swipeRefreshLayout;
	Toast toast;
	CountDownTimer timer;
	MenuItem mediaRouteItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		tabs = loadTabs();
		filterTypes = getResources().getStringArray(R.array.filter_types);
		ImageLoader.init(this);

		FilterSpinnerAdapter spinnerAdapter = new FilterSpinnerAdapter(this);
		spinnerAdapter.addAll(filterTypes);
		Spinner spinner = (Spinner) findViewById(R.id.toolbar_spinner);
		spinner.setAdapter(spinnerAdapter);
		spinner.setOnItemSelectedListener(new FilterSelectedListener(this));

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshListener(this));

		tabLayout = (TabLayout) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new PageChangeListener(this));
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.setTabsFromPagerAdapter(pagerAdapter);
		tabLayout.setOnTabSelectedListener(new TabPagerListener(this, viewPager));
		selectShownTab();

		EventBus.getDefault().register(this);
		VideoCastManager.getInstance().addVideoCastConsumer(new CastCallback(this));
	}

	@Override
	protected void onDestroy() {
		switchFragmentSubscriptions(null, getCurrentFragment());
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		menu.findItem(R.id.action_search).setOnMenuItemClickListener(new SearchMenuClickListener(this));
		menu.findItem(R.id.action_settings).setOnMenuItemClickListener(new PreferencesMenuClickListener(this));
		menu.findItem(R.id.action_remove_tab).setOnMenuItemClickListener(new RemoveTabMenuClickListener(this));
		mediaRouteItem = VideoCastManager.getInstance().addMediaRouterButton(menu, R.id.media_route_menu_item);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 is the settings screen; a changed NSFW setting shows once the tab reloads.
		if (requestCode == 1001) {
			PostListFragment fragment = getCurrentFragment();
			if (fragment != null) {
				fragment.refresh();
			}
		}
	}

	/**
	 * A subreddit chosen on the search screen becomes a tab, or is selected if it is one.
	 */
	@Subscribe
	public void onMessageEvent(SearchMessageEvent event) {
		pagerAdapter.addTab(event.getText());
	}

	PostListFragment getCurrentFragment() {
		return getFragment(viewPager.getCurrentItem());
	}

	PostListFragment getFragment(int position) {
		return pagerAdapter.getFragment(position);
	}

	/**
	 * setTabsFromPagerAdapter adds the tabs unselected; this selects the shown page's tab and gives
	 * that page's list the sort events, as a rebuilt page gets no onPageSelected.
	 */
	void selectShownTab() {
		if (tabLayout.getTabCount() > 0) {
			tabLayout.getTabAt(viewPager.getCurrentItem()).select();
		}
		switchFragmentSubscriptions(getCurrentFragment(), null);
	}

	/**
	 * Moves the sort events from one tab's list to another's. Either may be null.
	 */
	void switchFragmentSubscriptions(PostListFragment toRegister, PostListFragment toUnregister) {
		EventBus bus = EventBus.getDefault();
		if (toUnregister != null && bus.isRegistered(toUnregister)) {
			bus.unregister(toUnregister);
		}
		if (toRegister != null && !bus.isRegistered(toRegister)) {
			bus.register(toRegister);
		}
	}

	void refreshFeeds() {
		swipeRefreshLayout.setRefreshing(true);
		new Thread(new BackgroundRefreshRunnable(this)).start();
	}

	/**
	 * Saved in order, as one JSON array string in the default preferences.
	 */
	void saveTabs(List<String> tabs) {
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString(PREF_TABS, new JSONArray(tabs).toString()).apply();
	}

	private List<String> loadTabs() {
		List<String> saved = new ArrayList<>();
		String json = PreferenceManager.getDefaultSharedPreferences(this).getString(PREF_TABS, null);
		if (json == null) {
			saved.addAll(Arrays.asList(getResources().getStringArray(R.array.default_tabs)));
			return saved;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				saved.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return saved;
	}

	void showIntroOverlay() {
		Toast.makeText(this, R.string.cast_intro, Toast.LENGTH_LONG).show();
	}
}
