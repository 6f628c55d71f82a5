package com.cyvotia.app488826.banner;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app488826.R;
import com.cyvotia.app488826.ads.AdListener;
import com.cyvotia.app488826.ads.AdProvider;

/**
 * Provider that shows a fixed banner image from resources. There is nothing to fetch, so loading
 * completes at once.
 */
public final class BannerAdProvider implements AdProvider {
    
    /**
     * Creates a new Banner advertisement provider
     */
    public BannerAdProvider() {
    }

    /**
     * Create the view that shows the static banner image.
     *
     * @param context The activity creating the view
     * @param adContainer see {@link AdProvider#createView(Activity, View)}
     * @return The view that should be used in {@link #load(View, AdListener)}.
     */
    @Override
    public final View createView(Activity context, View adContainer) {
    	//Ad Icon
    	ImageView iconLayer = new ImageView(context);
		iconLayer.setImageResource(R.drawable.banner);
		
    	return iconLayer;
    }
    
    /**
     * Nothing to load for a static banner; only notifies the listener.
     */
    @Override
    public final void load(View adView, AdListener listener) {
        // The listener may be null, as MainActivity.refreshFeed passes when reloading.
        if(listener != null) listener.onLoaded();
    }
}
