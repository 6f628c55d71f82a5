/*
 * Posted to the UI thread once buffering is done. It dismisses the buffering dialog, starts the
 * video, shows the controls, schedules them to hide, and sets the play button to the pause icon.
 */
package com.cyvotia.app488826.activity;

import com.cyvotia.app488826.R;

final class BufferDismissRunnable
    implements Runnable
{

    final VideoBufferTask parent;
    
    BufferDismissRunnable(VideoBufferTask videobuffertask)
    {
        parent = videobuffertask;
    }

    @Override
    public final void run()
    {
        parent.parent.dialog.dismiss();
        parent.parent.activity.videoView.start();
        parent.parent.activity.showControls();
        parent.parent.activity.scheduleHide();
        parent.parent.activity.playButton.setImageResource(R.drawable.pause_icon);
    }
}
