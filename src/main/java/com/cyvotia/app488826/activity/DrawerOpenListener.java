/*
 * Calls MainActivity.updateVisibleRect with the image view and the rectangle given at construction
 * each time the sliding drawer finishes opening. The close and layout listeners make the same call
 * on their own events.
 */
package com.cyvotia.app488826.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app488826.ui.CustomImageView;

final class DrawerOpenListener
    implements SlidingDrawer.OnDrawerOpenListener
{

    final CustomImageView view;
    final Rect rect;
    final MainActivity activity;
    
    DrawerOpenListener(MainActivity mainactivity, CustomImageView customimageview, Rect rect)
    {
        activity = mainactivity;
        view = customimageview;
        this.rect = rect;
    }

    @Override
    public final void onDrawerOpened()
    {
        MainActivity.updateVisibleRect(view, rect);
    }
}
