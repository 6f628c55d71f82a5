/*
 * Refreshes the feed when a press on the slider starts inside the given rectangle.
 */
package com.cyvotia.app488826.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.cyvotia.app488826.services.LoggerModule;

final class SliderTouchListener
    implements android.view.View.OnTouchListener
{

    final Rect rect;
    final MainActivity activity;
    
    SliderTouchListener(MainActivity mainactivity, Rect rect)
    {
        activity = mainactivity;
        this.rect = rect;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
        {
            if(LoggerModule.getLogger().isLoggable())
                LoggerModule.getLogger().debug((new StringBuilder("Slider touch at [")).append((int)motionevent.getRawX()).append(",").append((int)motionevent.getRawY()).append("]").toString());
            // Raw coordinates are screen-based, so the rectangle must be in screen coordinates
            // too. A press at (40, 900) refreshes only if the rectangle contains that point.
            if(rect.contains((int)motionevent.getRawX(), (int)motionevent.getRawY()))
            {
                if(LoggerModule.getLogger().isLoggable())
                    LoggerModule.getLogger().debug("Refresh touched");
                activity.refreshFeed();
                // Returning true consumes the press. Every other event, including presses outside
                // the rectangle, returns false and is left to the slider.
                return true;
            }
        }
        return false;
    }
}
