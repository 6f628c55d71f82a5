/*
 * Marks a view visible when an animation on it begins, and leaves it visible afterwards, because
 * the end and repeat callbacks do nothing. The video activity is stored alongside the view.
 */
package com.cyvotia.app488826.activity;

import android.view.View;
import android.view.animation.Animation;

final class ViewShowAnimationListener
    implements android.view.animation.Animation.AnimationListener
{

    final View view;
    final VideoViewActivityNew videoActivity;
    
    ViewShowAnimationListener(VideoViewActivityNew videoviewactivitynew, View view)
    {
        videoActivity = videoviewactivitynew;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
        // Setting it visible at start lets the animation be seen.
        view.setVisibility(View.VISIBLE);
    }
}
