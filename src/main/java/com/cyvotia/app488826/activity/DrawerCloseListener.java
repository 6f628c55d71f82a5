/*
 * Calls MainActivity.updateVisibleRect with the image view and the rectangle given at construction
 * each time the sliding drawer finishes closing. The open and layout listeners make the same call
 * on their own events.
 */
package com.cyvotia.app488826.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app488826.ui.CustomImageView;

final class DrawerCloseListener
    implements SlidingDrawer.OnDrawerCloseListener
{

    final CustomImageView view;
    final Rect rect;
    final MainActivity activity;
    
    DrawerCloseListener(MainActivity mainactivity, CustomImageView customimageview, Rect rect)
    {
        activity = mainactivity;
        view = customimageview;
        this.rect = rect;
    }

    @Override
    public final void onDrawerClosed()
    {
        MainActivity.updateVisibleRect(view, rect);
    }
}
