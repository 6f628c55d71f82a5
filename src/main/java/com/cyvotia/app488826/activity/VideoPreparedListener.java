package com.cyvotia.app488826.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.widget.SeekBar;

/**
 * Starts buffer and progress tracking once the video is prepared.
 */
final class VideoPreparedListener
    implements android.media.MediaPlayer.OnPreparedListener
{

    final ProgressDialog dialog;
    final SeekBar seekBar;
    final VideoViewActivityNew activity;
    
    VideoPreparedListener(VideoViewActivityNew videoviewactivitynew, SeekBar seekbar, ProgressDialog progressdialog)
    {
        activity = videoviewactivitynew;
        seekBar = seekbar;
        dialog = progressdialog;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaplayer)
    {
        // The task is kept in bufferTask so the seek bar listener can pause and resume polling.
        activity.bufferTask = new VideoBufferTask(this, activity.videoView);
        activity.bufferTask.start();
    }
}
