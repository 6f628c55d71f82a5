/*
 * Acts as the video screen's back button and forwards to onBackPressed only while the controls are
 * visible.
 */
package com.cyvotia.app488826.activity;

import android.view.View;

final class VideoBackClickListener
    implements android.view.View.OnClickListener
{

    final VideoViewActivityNew activity;
    
    VideoBackClickListener(VideoViewActivityNew videoviewactivitynew)
    {
        activity = videoviewactivitynew;
    }

    @Override
    public final void onClick(View view)
    {
        if(activity.controlsVisible)
            activity.onBackPressed();
    }
}
