/*
 * The UI-thread half of HideControlsTask: runOnUiThread posts it, and it hides the controls of the
 * task's VideoViewActivityNew.
 */
package com.cyvotia.app488826.activity;

final class HideControlsRunnable
    implements Runnable
{

    final HideControlsTask task;
    
    HideControlsRunnable(HideControlsTask hidecontrolstask)
    {
        task = hidecontrolstask;
    }

    @Override
    public final void run()
    {
        // Runs on the UI thread, where view changes are allowed.
        task.activity.hideControls();
    }
}
