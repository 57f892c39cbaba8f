/*
 * Backs the toolbar filter spinner with a list of strings, inflating one layout for the collapsed
 * view and another for dropdown rows. Each view is tagged with the layout it came from, so a
 * recycled view of the other kind is inflated afresh instead of reused. Items only grow through
 * addAll, and positions that fall outside the list render as empty text.
 */
package com.dordatro.reddithub.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordatro.reddithub.R;

import java.util.ArrayList;
import java.util.List;

class FilterSpinnerAdapter extends BaseAdapter {
	final MainActivity activity;
	private List<String> items = new ArrayList<String>();

	FilterSpinnerAdapter(MainActivity activity) {
		this.activity = activity;
	}

	// Custom function to add new string to our items list.
	public void addAll(String[] strings) {
		// Appends in the given order and keeps duplicates; no change notification is sent here.
		for (String str : strings) {
			items.add(str);
		}
	}

	/*
	 * Methods overridden from BaseAdapter
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A convertView may come from the collapsed layout, so only one tagged DROPDOWN is reused.
		if (view == null || !view.getTag().toString().equals("DROPDOWN")) {
			view = activity.getLayoutInflater().inflate(
					R.layout.toolbar_spinner_item_dropdown, parent, false);
			view.setTag("DROPDOWN");
		}

		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		textView.setText(getItemText(position));

		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null || !view.getTag().toString().equals("NON_DROPDOWN")) {
			view = activity.getLayoutInflater().inflate(
					R.layout.toolbar_spinner_item_actionbar, parent, false);
			view.setTag("NON_DROPDOWN");
		}

		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		textView.setText(getItemText(position));

		return view;
	}

	private String getItemText(int position) {
		String itemText = "";
		// An out-of-range position, such as -1, yields an empty string instead of an exception.
		if (position >= 0 && position < items.size()) {
			itemText = items.get(position);
		}
		return itemText;
	}
}
