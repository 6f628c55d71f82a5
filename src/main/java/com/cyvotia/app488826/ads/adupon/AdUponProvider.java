/*
 * Loads a fixed 320 by 50 ad into a WebView with JavaScript enabled. load builds a request URL
 * from configuration, device and location values. It then either opens that URL directly or wraps
 * it in a script tag inside generated HTML, depending on the configured display type.
 */
package com.cyvotia.app488826.ads.adupon;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.cyvotia.app488826.ads.AdListener;
import com.cyvotia.app488826.ads.AdProvider;
import com.cyvotia.app488826.ads.web.AdWebViewClient;
import com.cyvotia.app488826.config.AppConfig;
import com.cyvotia.app488826.config.AppProperties;
import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.services.LocationModule;
import com.cyvotia.app488826.services.LoggerModule;
import com.socialize.util.StringUtils;

import java.net.URLEncoder;
import java.security.InvalidParameterException;

/**
 * Ad provider that loads AdUpon ads into a WebView
 */
public final class AdUponProvider implements AdProvider
{

	/**
	 * Holds the URL built by the most recent load call.
	 */
	String adUrl = null;

	@Override public final View createView(Activity activity, View adContainer)
	{
		// A null activity throws, because a WebView needs one to be created.
		if(activity == null)
			throw new InvalidParameterException();
		WebView view = new WebView(activity);
		view.getSettings().setJavaScriptEnabled(true);
		return view;
	}

	private final AdUponPlaceholder fallback = new AdUponPlaceholder();

	@Override public final void load(View view, AdListener listener)
	{
		WebView webView = (WebView) view;
		Context context = webView.getContext();
		AppProperties props = ModuleRegistry.getInstance().getSettings().getConfigStore();
		AppConfig conf = ModuleRegistry.getInstance().getSettings().getAppConfig();

		StringBuilder url = new StringBuilder();
		// A built-in base URL is used when the property is absent.
		url.append(props.getProperty("ads.adupon.url", "http://adproxy.mobi/mproxy/"));

		String urlType = conf.getAduponDisplayType();
		// Any non-empty type other than JS, case ignored (for example IFRAME), uses the f/ path;
		// JS, an empty type or a missing type uses j/.
		if (!StringUtils.isEmpty(urlType) && !urlType.equalsIgnoreCase("JS"))
			url.append("f/");
		else
			url.append("j/");

		url.append(props.getRawProperty("ads.adupon.network.id"));
		url.append("/");
		url.append(props.getRawProperty("ads.adupon.site.id"));
		url.append("/0/");
		url.append("w.320/h.50/");
		url.append("d.");
		url.append(Settings.Secure.getString(context.getContentResolver(), "android_id"));
		url.append("/");
		url.append("mmn.");
		url.append(Build.DEVICE);
		url.append("/");
		url.append("rn.");
		// A random number, so each request URL differs from the previous one.
		url.append(String.valueOf(Math.random()));
		int appId = conf.getAppId();
		url.append("/");
		url.append("aid.");
		url.append(String.valueOf(appId));
		String appName = URLEncoder.encode(conf.getDisplayName());
		url.append("/");
		url.append("app.");
		url.append(appName);

		LocationModule locationModule = ModuleRegistry.getInstance().getLocation();
		// Latitude and longitude segments are added only when a location module exists and has a
		// last location.
		if (locationModule != null)
		{
			Location location = locationModule.getLastLocation();
			if (location != null)
			{
				url.append("/");
				url.append("lt.");
				url.append(location.getLatitude());
				url.append("/");
				url.append("lg.");
				url.append(location.getLongitude());
			}
		}

		adUrl = url.append("/").toString();

		if(webView != null && adUrl != null)
		{
            if(LoggerModule.getLogger().isLoggable())
                LoggerModule.getLogger().debug("Loading adupon url [" + adUrl + "]");

            // With no listener, no client is set, so neither loaded nor error callbacks happen.
            if(listener != null)
                webView.setWebViewClient(new AdWebViewClient(listener, webView.getContext()));

			String displayType = ModuleRegistry.getInstance().getSettings().getAppConfig().getAduponDisplayType();

			// Uses the same test as the path choice, so an f/ URL is loaded directly and a j/ URL
			// runs as a script inside a blank centered page.
			if (!StringUtils.isEmpty(displayType) && !displayType.equalsIgnoreCase("JS")) {
				webView.loadUrl(adUrl);
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append("<html><body style=\"margin:0px;padding:0px\">");
				sb.append("<div align=\"center\" style=\"margin:0px;padding:0px\">");
				sb.append("<script src=\"");
				sb.append(adUrl);
				sb.append("\"></script>");
				sb.append("</div>");
				sb.append("</body></html>");

				webView.loadDataWithBaseURL("", sb.toString(), "text/html", "utf-8", null);
			}
		}
	}
}
