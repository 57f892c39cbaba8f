/*
 * Logs every URL the WebView is asked to open and loads it into that same view; returning true
 * tells the WebView this client handled the load.
 */
package com.dordatro.reddithub.activity;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BrowserWebViewClient extends WebViewClient {
	final BrowserActivity activity;

	BrowserWebViewClient(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.d("BrowserActivity", "Override URL:" + url);
		view.loadUrl(url);
		return true;
	}
}
