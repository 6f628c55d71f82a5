/*
 * WebView client for ad views that sends clicked links to an external viewer and reports the
 * outcome of the first load to an AdListener exactly once.
 */
package com.cyvotia.app488826.ads.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app488826.ads.AdListener;

public final class AdWebViewClient extends WebViewClient
{
	private final AdListener listener;
    private final Context context;
	/**
	 * Set by the first finish or error, so only one of onLoaded and onError is ever called for
	 * this client.
	 */
	boolean finished = false;

	public AdWebViewClient(AdListener listener, Context context)
	{
		this.listener = listener;
        this.context = context;
	}

    @Override public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
        // Returning true stops the WebView from navigating inside the ad slot, because the link is
        // opened through an ACTION_VIEW intent instead.
        return true;
    }

    @Override public final void onPageFinished(WebView view, String url)
	{
		if(!finished)
		{
			finished = true;
			listener.onLoaded();
		}
	}

	@Override public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		if(!finished)
		{
			finished = true;
			listener.onError(errorCode, description);
		}
	}

}
