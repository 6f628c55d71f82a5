/*
 * Shows one web page full-screen in a WebView with JavaScript enabled, loading the url from the
 * starting intent in onCreate and destroying the view in onDestroy, so the view lives exactly as
 * long as the activity.
 */
package com.cyvotia.app488826.phonegap;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The html section's page, embedded by PhoneGapActivityGroup. The module's url comes in the
 * "url" extra.
 */
public class PhoneGapActivity extends Activity {

	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links inside the section stay in this view.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);

		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onDestroy() {
		// The view is destroyed before the superclass tears the activity down.
		webView.destroy();
		super.onDestroy();
	}

}
