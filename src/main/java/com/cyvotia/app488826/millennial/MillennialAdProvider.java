package com.cyvotia.app488826.millennial;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.ads.AdListener;
import com.cyvotia.app488826.ads.AdProvider;
import com.cyvotia.app488826.config.AppProperties;
import com.cyvotia.app488826.utils.Dimens;
import com.cyvotia.app488826.utils.Views;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

/**
 * Provider backed by the Millennial Media MMAdView. Settings come from the app properties and from
 * the app config's ad tag.
 */
public final class MillennialAdProvider implements AdProvider {
    
    /**
     * Creates a new Millennial Media ad provider
     */
    public MillennialAdProvider() {
    }

    /**
     * Create the MMAdView that is later passed to {@link #load(View, AdListener)}.
     *
     * @param activity The activity creating the view
     * @param adContainer see {@link AdProvider#createView(Activity, View)}
     * @return The view that should be used in {@link #load(View, AdListener)}.
     */
    @Override
    public final View createView(Activity activity, View adContainer) {
        MillennialAdParams adParams = new MillennialAdParams();
        AppProperties props = ModuleRegistry.getInstance().getSettings().getConfigStore();
        
        // The placement type falls back to "MMBannerAdBottom" when the property is absent.
        String adType = props.getProperty("ads.millennial.type",
                "MMBannerAdBottom");
        
        // Banner height in dp, 53 by default. It goes through dpToPx before being sent as "height"
        // metadata.
        int rawAdHeight = props.getInt("ads.raw.height", 53);
        
        adParams.setApId(ModuleRegistry.getInstance().getSettings().getAppConfig().getAdTag());
        adParams.setAdType(adType);
        
        // mark the params as set
        adParams.markParamsSet();
        
        Hashtable<String,String> metaData = new Hashtable<String,String>();
        metaData.put("width", String.valueOf(ModuleRegistry.getInstance().getHandler().getDisplayMetrics().widthPixels));
        metaData.put("height", String.valueOf(Dimens.dpToPx(rawAdHeight)));
        adParams.setMetadata(metaData);
        
        // The refresh interval is the params default of -1, since nothing here sets it.
        MMAdView adView = new MMAdView(activity, adParams.getApId(), adParams.getAdType(), adParams.getRefreshInterval(), adParams.getMetadata());
        // The view's id is computed from adContainer's children, so it must be the container the
        // view will join.
        adView.setId(Views.maxChildId(adContainer));
        return adView;
    }
    
    /**
     * Requests an ad for a view returned from {@link #createView(Activity, View)}
     * and notifies the listener.
     */
    @Override
    public final void load(View mmAdView, AdListener listener) {
        ((MMAdView) mmAdView).callForAd();
        // The listener is called as soon as the request is issued, not when an ad arrives. A null
        // listener is allowed.
        if(listener != null) listener.onLoaded();
    }
}
