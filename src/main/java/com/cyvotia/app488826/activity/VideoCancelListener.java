/*
 * Closes the video screen when its dialog is cancelled, so the user does not stay on a screen
 * whose video was abandoned.
 */
package com.cyvotia.app488826.activity;

import android.content.DialogInterface;

final class VideoCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    final VideoViewActivityNew activity;
    
    VideoCancelListener(VideoViewActivityNew videoviewactivitynew)
    {
        activity = videoviewactivitynew;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        activity.finish();
    }
}
