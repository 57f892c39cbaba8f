/*
 * Runs a search when the user presses Enter or the keyboard's Go or Next action, passing the
 * trimmed text and then clearing the field.
 */
package com.dordatro.reddithub.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final SearchActivity activity;

	SearchEditorActionListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView terms, int actionId, KeyEvent event) {
		if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
				(actionId == EditorInfo.IME_ACTION_GO) ||
				(actionId == EditorInfo.IME_ACTION_NEXT)) {
			activity.performSearch(terms.getText().toString().trim());
			terms.setText(null);
		}
		// Returning false lets the default editor action run as well, even after a search.
		return false;
	}
}
