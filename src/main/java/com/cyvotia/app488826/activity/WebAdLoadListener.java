package com.cyvotia.app488826.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app488826.ads.AdListener;
import com.cyvotia.app488826.services.LoggerModule;

/**
 * Shows the ad view inside the layout once the ad has loaded.
 */
final class WebAdLoadListener
    implements AdListener
{

    final LinearLayout layout;
    final WebViewActivity activity;
    
    WebAdLoadListener(WebViewActivity webviewactivity, LinearLayout linearlayout)
    {
        activity = webviewactivity;
        layout = linearlayout;
    }

    @Override
    public final void onError(int errorCode, String description)
    {
        // Failures are only logged as a warning with the ad's code and message; the layout is not
        // touched.
        LoggerModule.getLogger().warning((new StringBuilder("Failed to retrieve ad.  Code [")).append(errorCode).append("], Msg [").append(description).append("]").toString());
    }

    @Override
    public final void onLoaded()
    {
        // The ad view belongs to the activity and is attached here. Unlike the main screen's
        // listener, no margin of other content is changed.
        layout.addView(activity.adView);
        layout.setVisibility(View.VISIBLE);
    }
}
