/*
 * Fires once from the Timer that VideoViewActivityNew.scheduleHide creates, and passes the hiding
 * to HideControlsRunnable on the UI thread. A later scheduleHide, or onDestroy, cancels that
 * Timer, so the task may never run.
 */
package com.cyvotia.app488826.activity;

import java.util.TimerTask;

/**
 * Timer task that hides the video controls.
 */
final class HideControlsTask extends TimerTask
{

    final VideoViewActivityNew activity;
    
    private HideControlsTask(VideoViewActivityNew videoviewactivitynew)
    {
        super();
        activity = videoviewactivitynew;
    }

    /**
     * The byte parameter is unused; it only tells this constructor apart from the private one.
     */
    HideControlsTask(VideoViewActivityNew videoviewactivitynew, byte ignored)
    {
        this(videoviewactivitynew);
    }

    @Override
    public final void run()
    {
        // Timer tasks run on a background thread, so hiding is posted to the UI thread.
        activity.runOnUiThread(new HideControlsRunnable(this));
    }
}
