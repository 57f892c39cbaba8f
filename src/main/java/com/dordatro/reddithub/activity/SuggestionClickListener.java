package com.dordatro.reddithub.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dordatro.reddithub.util.SearchMessageEvent;

import org.greenrobot.eventbus.EventBus;

class SuggestionClickListener implements AdapterView.OnItemClickListener {
	final SearchActivity activity;

	SuggestionClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// position indexes suggestionNames directly, so the list must show that array in the same
		// order.
		EventBus.getDefault().post(
				new SearchMessageEvent(activity.suggestionNames[position]));
		activity.finish();
	}
}
