/*
 * Publishes the tapped trending name on the default EventBus as a SearchMessageEvent and closes
 * SearchActivity; the position indexes trendingNames, so the list must show that array in order.
 */
package com.dordatro.reddithub.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dordatro.reddithub.util.SearchMessageEvent;

import org.greenrobot.eventbus.EventBus;

class TrendingClickListener implements AdapterView.OnItemClickListener {
	final SearchActivity activity;

	TrendingClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		EventBus.getDefault().post(
				new SearchMessageEvent(activity.trendingNames[position]));
		activity.finish();
	}
}
