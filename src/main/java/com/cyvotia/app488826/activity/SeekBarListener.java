/*
 * Seeks the video when the user drags the seek bar. Buffer polling pauses during the drag, and the
 * controls do not auto-hide until the drag ends.
 */
package com.cyvotia.app488826.activity;

import android.widget.SeekBar;

final class SeekBarListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{

    final VideoViewActivityNew activity;
    
    SeekBarListener(VideoViewActivityNew videoviewactivitynew)
    {
        activity = videoviewactivitynew;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {
        activity.cancelHide();
        if(activity.controlsVisible && activity.videoView.isPlaying())
            activity.bufferTask.pausePolling();
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar)
    {
        if(activity.controlsVisible)
        {
            int i = seekbar.getProgress();
            // Maps the bar position onto the video's duration in milliseconds. For example,
            // progress 250 of max 1000 on a 120000 ms video seeks to 30000. Float division keeps
            // small ratios from becoming zero.
            i = (int)(((float)i / (float)seekbar.getMax()) * (float)activity.videoView.getDuration());
            activity.videoView.seekTo(i);
            // Polling resumes only if the video is playing after the seek.
            if(activity.videoView.isPlaying())
                activity.bufferTask.resumePolling();
            activity.scheduleHide();
        }
    }
}
