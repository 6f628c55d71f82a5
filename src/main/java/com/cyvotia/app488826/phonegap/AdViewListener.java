/*
 * Receives the result of an ad load for PhoneGapTabActivity. On success it attaches the activity's
 * adView to the given layout and makes the layout visible. On failure it only logs the code and
 * message as a warning.
 */
package com.cyvotia.app488826.phonegap;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app488826.ads.AdListener;
import com.cyvotia.app488826.services.LoggerModule;

final class AdViewListener implements AdListener {
    
    final PhoneGapTabActivity activity;
    final LinearLayout layout;
    
    AdViewListener(PhoneGapTabActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }
    
    @Override
    public final void onLoaded() {
        // This is the only place the ad view gets attached, so it has no parent until a load
        // succeeds.
        layout.addView(activity.adView);
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onError(int code, String message) {
        final String log = "Failed to retrieve ad.  Code [" + code + "], Msg [" + message + "]";
        LoggerModule.getLogger().warning(log);
    }
    
}
