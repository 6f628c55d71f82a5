/*
 * Handles the result of the main screen's ad request. A failure is only logged as a warning with
 * its code and message. A loaded ad is added to the given layout, the layout is shown, and the
 * content flipper's bottom margin grows by the activity's sizePx.
 */
package com.cyvotia.app488826.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvotia.app488826.R;
import com.cyvotia.app488826.ads.AdListener;
import com.cyvotia.app488826.services.LoggerModule;

final class MainAdLoadListener
    implements AdListener
{

    final LinearLayout layout;
    final MainActivity activity;
    
    MainAdLoadListener(MainActivity mainactivity, LinearLayout linearlayout)
    {
        activity = mainactivity;
        layout = linearlayout;
    }

    @Override
    public final void onError(int errorCode, String description)
    {
        LoggerModule.getLogger().warning((new StringBuilder("Failed to retrieve ad.  Code [")).append(errorCode).append("], Msg [").append(description).append("]").toString());
    }

    @Override
    public final void onLoaded()
    {
        layout.addView(activity.adView);
        layout.setVisibility(View.VISIBLE);
        ViewGroup viewgroup = (ViewGroup)activity.findViewById(R.id.main_content_flipper);
        // The cast requires the flipper's parent to be a FrameLayout; any other layout params type
        // would throw ClassCastException here.
        FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams)viewgroup.getLayoutParams();
        // Adds to the existing margin, e.g. 10 with sizePx 50 becomes 60.
        layoutparams.bottomMargin = layoutparams.bottomMargin + activity.sizePx;
        viewgroup.setLayoutParams(layoutparams);
    }
}
