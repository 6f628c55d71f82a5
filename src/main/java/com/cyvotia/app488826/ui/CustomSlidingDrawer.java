/*
 * A SlidingDrawer that logs each touch it handles and otherwise behaves as the framework class.
 */
package com.cyvotia.app488826.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

import com.cyvotia.app488826.services.LoggerModule;

public class CustomSlidingDrawer extends SlidingDrawer{
    public CustomSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Passes the event through unchanged.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs for every event the drawer receives, including each move, so a drag logs many
        // lines.
        LoggerModule.getLogger().info("CustomSlidingDrawer touched");
        return super.onTouchEvent(event);
    }
}
