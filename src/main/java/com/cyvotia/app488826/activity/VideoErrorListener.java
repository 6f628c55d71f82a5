/*
 * On a media player error, dismisses the progress dialog and shows the video error message in an
 * error dialog.
 */
package com.cyvotia.app488826.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

import com.cyvotia.app488826.R;
import com.cyvotia.app488826.utils.ErrorDialog;

final class VideoErrorListener
    implements android.media.MediaPlayer.OnErrorListener
{

    final ProgressDialog dialog;
    final VideoViewActivityNew activity;
    
    VideoErrorListener(VideoViewActivityNew videoviewactivitynew, ProgressDialog progressdialog)
    {
        activity = videoviewactivitynew;
        dialog = progressdialog;
    }

    @Override
    public final boolean onError(MediaPlayer mediaplayer, int what, int extra)
    {
        dialog.dismiss();
        ErrorDialog.show(activity, activity.getText(R.string.video_error_message));
        // Returning true marks the error as handled, so the media player does not also call the
        // completion listener.
        return true;
    }
}
