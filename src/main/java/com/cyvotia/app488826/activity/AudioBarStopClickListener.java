/*
 * Pauses the web view's audio player when the audio bar's stop control is clicked, but only while
 * the audio bar is marked visible.
 */
package com.cyvotia.app488826.activity;

import android.view.View;

final class AudioBarStopClickListener implements View.OnClickListener
{
    final WebViewActivity activity;
    
    AudioBarStopClickListener(WebViewActivity webviewactivity)
    {
        activity = webviewactivity;
    }
    
    @Override
    public final void onClick(View view)
    {
        if(activity.audioVisible)
            activity.audioPlayer.pause();
    }
}
