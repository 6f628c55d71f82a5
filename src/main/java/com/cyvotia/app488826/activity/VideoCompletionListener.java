/*
 * When the video ends, rewinds it to the start and shows the play icon, so the next press on the
 * play button plays it again from the beginning.
 */
package com.cyvotia.app488826.activity;

import android.media.MediaPlayer;

import com.cyvotia.app488826.R;

final class VideoCompletionListener
    implements android.media.MediaPlayer.OnCompletionListener
{

    final VideoViewActivityNew activity;
    
    VideoCompletionListener(VideoViewActivityNew videoviewactivitynew)
    {
        activity = videoviewactivitynew;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer)
    {
        activity.videoView.seekTo(0);
        activity.playButton.setImageResource(R.drawable.play_icon);
    }
}
