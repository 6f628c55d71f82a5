/*
 * Toggles video playback from the play button and keeps its icon in step: pausing shows the play
 * icon, starting shows the pause icon.
 */
package com.cyvotia.app488826.activity;

import android.view.View;

import com.cyvotia.app488826.R;

final class PlayPauseClickListener
    implements android.view.View.OnClickListener
{

    final VideoViewActivityNew activity;
    
    PlayPauseClickListener(VideoViewActivityNew videoviewactivitynew)
    {
        activity = videoviewactivitynew;
    }

    @Override
    public final void onClick(View view)
    {
        // Clicks do nothing until playback has started, or while the controls are hidden.
        if(!activity.controlsVisible || !activity.started)
        {
            return;
        } else
        {
            if(activity.videoView.isPlaying())
            {
                activity.videoView.pause();
                activity.playButton.setImageResource(R.drawable.play_icon);
                return;
            }
            activity.videoView.start();
            activity.playButton.setImageResource(R.drawable.pause_icon);
            return;
        }
    }
}
