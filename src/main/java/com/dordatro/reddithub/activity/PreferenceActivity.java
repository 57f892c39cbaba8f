package com.dordatro.reddithub.activity;

import android.os.Bundle;

import com.dordatro.reddithub.R;

/**
 * The settings screen; the main screen reloads its current tab when this one returns.
 */
public class PreferenceActivity extends android.preference.PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
