/*
 * Selects and drives an ad provider according to the configured ad type. onInit registers four
 * providers by type key and decides once whether ads are enabled. Callers check isAdsEnabled;
 * createAdView then builds a provider-specific view, and showAd loads an ad into it and reports to
 * an AdListener. Both lookups read the ad type from the app config on every call. An unknown type
 * therefore gives a bare View from createAdView and a logged warning from showAd.
 */
package com.cyvotia.app488826.services;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.ads.AdListener;
import com.cyvotia.app488826.ads.AdProvider;
import com.cyvotia.app488826.ads.adupon.AdUponProvider;
import com.cyvotia.app488826.ads.web.CustomTagProvider;
import com.cyvotia.app488826.banner.BannerAdProvider;
import com.cyvotia.app488826.millennial.MillennialAdProvider;
import com.cyvotia.app488826.config.AppConfig;
import com.cyvotia.app488826.utils.NetworkUtil;
import com.cyvotia.app488826.utils.Strings;

import java.util.Map;
import java.util.TreeMap;

public final class AdModule extends BaseModule {

	/**
	 * Maps type keys such as "adupon" to AdProvider instances. The map is a raw TreeMap, so
	 * getFactory has to cast what it reads.
	 */
	private final Map adFactories = new TreeMap();
	
	private boolean adsEnabled = true;
	
    @Override
    protected final synchronized boolean onInit(Context context) 
    {
        adFactories.put("debug", new BannerAdProvider());
        adFactories.put("millennial", new MillennialAdProvider());
        adFactories.put("adupon", new AdUponProvider());
        adFactories.put("custom", new CustomTagProvider());
        
        final boolean configEnabled = ModuleRegistry.getInstance().getSettings().getConfigStore().getBoolean("ads.enabled");
        final boolean hasAdType = !Strings.isBlank(ModuleRegistry.getInstance().getSettings().getAppConfig().getAdType());
        final boolean connected = NetworkUtil.isConnected(context);

        // All three conditions must hold. For example, ads.enabled true and a non-blank ad type
        // with no network leaves ads disabled until onInit runs again, because adsEnabled is
        // assigned nowhere else.
        this.adsEnabled = configEnabled && hasAdType && connected;
        
        // Each failed condition logs its own debug line, and only when the logger reports that it
        // is loggable.
        if(!this.adsEnabled && LoggerModule.getLogger().isLoggable()) {
            if(!configEnabled) LoggerModule.getLogger().debug("Ads disabled in system level config");
            if(!hasAdType) LoggerModule.getLogger().debug("Ads disabled due to empty ad type");
            if(!connected) LoggerModule.getLogger().debug("Ads disabled due to network connection loss");
        }
        return true;
    }
    
    private final AdProvider getFactory(String type)
    {
        return (AdProvider)adFactories.get(type);
    }
    
    /**
     * Loads an ad into the given view using the provider for the configured ad type.
     * 
     * @param adView ad view created by createAdView
     * @param adListener notified when the ad has loaded or failed
     */
    public final void showAd(View adView, AdListener adListener)
    {
        final AppConfig config = ModuleRegistry.getInstance().getSettings().getAppConfig();
        final String type = config.getAdType();
        final AdProvider factory = getFactory(type);
        if (factory != null)  {
            // The view is made visible before the provider loads into it, which undoes an earlier
            // hide.
            adView.setVisibility(View.VISIBLE);
            factory.load(adView, adListener);
        } else {
            LoggerModule.getLogger().warning("No ad factory found for ad type [" + type + "]");
        }
    }
    
    public final View createAdView(Activity activity, View layout)
    {
        final AppConfig config = ModuleRegistry.getInstance().getSettings().getAppConfig();
        final AdProvider factory = getFactory(config.getAdType());
        // With no provider for the type, a plain View is returned, so callers still get a non-null
        // view. Passing that view to showAd then only logs a warning.
        return factory != null ? factory.createView(activity, layout) : new View(activity);
    }
    
    /**
     * Hides the ad view, as before a section opens.
     */
    public final void hide(View adView, AdListener adListener)
    {
        // The listener is not used here; only the visibility changes.
        adView.setVisibility(View.GONE);
    }
    
    public final boolean isAdsEnabled() {
        return this.adsEnabled;
    }
    
}
