/*
 * Hides the WebViewActivity's audio bar on a click; it reads the package-private audioVisible flag
 * and calls hideAudioBar, so it must stay in the activity's package.
 */
package com.cyvotia.app488826.activity;

import android.view.View;

/**
 * Click handler whose only effect is to hide the audio bar.
 */
final class AudioBarCloseClickListener implements View.OnClickListener
{
    final WebViewActivity activity;
    
    AudioBarCloseClickListener(WebViewActivity webviewactivity)
    {
        activity = webviewactivity;
    }
    
    @Override
    public final void onClick(View view)
    {
        // Does nothing when the audio bar is already hidden.
        if(activity.audioVisible)
            activity.hideAudioBar();
    }
}
