/*
 * Serves ads from a bundled HTML asset in a WebView with JavaScript enabled, and reports the
 * result through AdWebViewClient when a listener is given.
 */
package com.cyvotia.app488826.ads.web;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.cyvotia.app488826.ads.AdListener;
import com.cyvotia.app488826.ads.AdProvider;

import java.security.InvalidParameterException;

public final class CustomTagProvider implements AdProvider
{
	@Override public final View createView(Activity activity, View adContainer)
	{
		if(activity == null)
			throw new InvalidParameterException();
		
		WebView view = new WebView(activity);
		view.getSettings().setJavaScriptEnabled(true);
		return view;
	}

	@Override public final void load(View view, AdListener listener)
	{
		WebView webView = (WebView)view;
		
		// A null view throws; a null listener only means no client is set and no callbacks happen.
		if(webView == null)
			throw new InvalidParameterException();
        
        if(listener != null)
            webView.setWebViewClient(new AdWebViewClient(listener, webView.getContext()));
		
		// The ad markup comes from a fixed asset file, so changing the ad means changing that
		// file.
		webView.loadUrl("file:///android_asset/custom_ad_tag.html");
	}
}
