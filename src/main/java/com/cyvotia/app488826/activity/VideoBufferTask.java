/*
 * A polling thread built on VideoProgressThread. It turns buffer and playback progress into seek
 * bar updates, and posts dialog changes to the UI thread.
 */
package com.cyvotia.app488826.activity;

import android.widget.VideoView;

import com.cyvotia.app488826.media.video.VideoProgressThread;
import com.cyvotia.app488826.services.LoggerModule;

final class VideoBufferTask extends VideoProgressThread
{

    final VideoPreparedListener parent;
    
    VideoBufferTask(VideoPreparedListener videopreparedlistener, VideoView videoview)
    {
        super(videoview);
        parent = videopreparedlistener;
    }

    @Override
    public final void onBufferUpdate(float f)
    {
        LoggerModule.getLogger().info((new StringBuilder("Video buffer at ")).append(f).toString());
        // Once playback has started, updates only change the message. Before that, a level of 10
        // or less after some buffering is shown as a percent of 10, so 5 becomes 50. Any other
        // case ends buffering.
        if(parent.activity.started || parent.activity.bufferPercent > 0.0F && f <= 10F)
        {
            float percent = (f / 10F) * 100F;
            parent.activity.runOnUiThread(new BufferMessageRunnable(this, percent));
        } else
        {
            parent.activity.onBufferingDone();
            parent.activity.runOnUiThread(new BufferDismissRunnable(this));
        }
        // f is a percentage, so 40 with a seek bar max of 1000 gives secondary progress 400.
        int i = (int)((float)parent.seekBar.getMax() * (f / 100F));
        parent.seekBar.setSecondaryProgress(i);
    }

    @Override
    public final void onProgress(float f)
    {
        // Playback progress is a fraction, so 0.25 with max 1000 gives progress 250.
        int i = (int)(f * (float)parent.seekBar.getMax());
        parent.seekBar.setProgress(i);
    }
}
