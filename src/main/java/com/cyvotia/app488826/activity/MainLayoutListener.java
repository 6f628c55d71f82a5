/*
 * Calls MainActivity.updateVisibleRect with the image view and the stored rectangle whenever the
 * custom image view reports a layout. The layout rectangle passed to onLayout is not used.
 */
package com.cyvotia.app488826.activity;

import android.graphics.Rect;

import com.cyvotia.app488826.ui.CustomImageView;

final class MainLayoutListener
    implements CustomImageView.OnLayoutListener
{

    final CustomImageView view;
    final Rect rect;
    final MainActivity activity;
    
    MainLayoutListener(MainActivity mainactivity, CustomImageView customimageview, Rect rect)
    {
        activity = mainactivity;
        view = customimageview;
        this.rect = rect;
    }

    @Override
    public final void onLayout(Rect layoutRect)
    {
        MainActivity.updateVisibleRect(view, rect);
    }
}
