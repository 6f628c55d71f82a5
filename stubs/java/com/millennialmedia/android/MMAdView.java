/* Stand-in for the Millennial Media ads SDK: a plain grey box labelled "Ad", shown when an ad is called for. */
package com.millennialmedia.android;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Hashtable;

public class MMAdView extends FrameLayout {
    private final String apId;
    private final String adType;
    /**
     * Stored only; no ad ever reloads here, whereas the SDK refreshes the ad on this interval.
     */
    private final int refreshInterval;
    private final Hashtable<?, ?> metadata;
    private TextView label;

    public MMAdView(Activity activity, String apId, String adType, int refreshInterval, Hashtable<?, ?> metadata) {
        super(activity);
        this.apId = apId;
        this.adType = adType;
        this.refreshInterval = refreshInterval;
        this.metadata = metadata;
        int height = pixels("height");
        if (height > 0) {
            setMinimumHeight(height);
        }
    }

    /** Shows the placeholder ad box; no network request is made. */
    public void callForAd() {
        if (label == null) {
            label = new TextView(getContext());
            label.setText("Ad");
            label.setTextColor(Color.WHITE);
            label.setGravity(Gravity.CENTER);
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setBackgroundColor(Color.GRAY);
        }
    }

    private int pixels(String key) {
        Object value = metadata == null ? null : metadata.get(key);
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
