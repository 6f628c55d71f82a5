package com.cyvotia.app488826.activity;

final class ProgressUpdateRunnable
    implements Runnable
{

    final ProgressTimerTask task;
    
    ProgressUpdateRunnable(ProgressTimerTask progresstimertask)
    {
        task = progresstimertask;
    }

    @Override
    public final void run()
    {
        // Runs on the UI thread, where view changes are allowed.
        task.activity.hideControls();
    }
}
