/*
 * Shows the video controls at the start of each press on the video and schedules them to hide.
 * Returning false leaves the event to the view's own handling.
 */
package com.cyvotia.app488826.activity;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener
    implements android.view.View.OnTouchListener
{

    final VideoViewActivityNew activity;
    
    VideoTouchListener(VideoViewActivityNew videoviewactivitynew)
    {
        activity = videoviewactivitynew;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
        {
            activity.showControls();
            activity.scheduleHide();
        }
        return false;
    }
}
