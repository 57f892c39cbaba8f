/*
 * Publishes the tapped search result on the default EventBus as a SearchMessageEvent, then closes
 * SearchActivity; the position indexes searchResults directly, so the list must show them in that
 * order.
 */
package com.dordatro.reddithub.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dordatro.reddithub.util.SearchMessageEvent;

import org.greenrobot.eventbus.EventBus;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
	final SearchActivity activity;

	SearchResultClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		EventBus.getDefault().post(
				new SearchMessageEvent(activity.searchResults
						.get(position)));
		activity.finish();
	}
}
