package com.dordatro.reddithub.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.dordatro.reddithub.R;

/**
 * Shows a web page; links followed from it stay in this screen.
 */
public class BrowserActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		WebView webView = (WebView) findViewById(R.id.browser_webview);
		webView.setWebViewClient(new BrowserWebViewClient(this));
		webView.loadUrl(getIntent().getStringExtra("intent.webview.url"));
	}
}
