/*
 * A background timer for the splash screen. It waits until the activity reports loaded, or until
 * the timeout has passed since the activity's start time. On timeout it cancels any remote feed
 * load in progress, marks the listener as timed out, and sends the activity to its next screen.
 */
package com.cyvotia.app488826.activity;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.feed.FeedRepository;
import com.cyvotia.app488826.services.FeedModule;

final class SplashTimerThread extends Thread
{

    /**
     * In milliseconds, measured from activity.startTime rather than from when this thread starts.
     * With a timeout of 3000 and a start 2500 ms earlier, about five more sleeps remain.
     */
    int timeout;
    SplashLoadListener listener;
    final SplashActivity activity;
    
    public SplashTimerThread(SplashActivity splashactivity, int timeout, SplashLoadListener splashloadlistener)
    {
        super();
        activity = splashactivity;
        this.timeout = timeout;
        listener = splashloadlistener;
    }

    @Override
    public final void run()
    {
        long now = System.currentTimeMillis();
        // Polls every 100 ms and stops early once loaded is set.
        while(now - activity.startTime < timeout && !activity.loaded)
        {
            // An interrupt is swallowed; now keeps its old value, and the loop simply checks and
            // sleeps again.
            try
            {
                Thread.sleep(100L);
                now = System.currentTimeMillis();
            }
            catch(InterruptedException interruptedexception) { }
        }
        // Only acts if the timeout expired; if loaded was set, advancing is left
        // elsewhere.
        if(!activity.loaded)
        {
            FeedModule feedmodule = ModuleRegistry.getInstance().getRemote();
            if(feedmodule != null)
            {
                FeedRepository feedrepository = feedmodule.getFeedStore();
                if(feedrepository != null)
                    feedrepository.cancel();
            }
            // The flag is set before openNextScreen runs, so it is already true when the next
            // screen opens.
            listener.timedOut = true;
            activity.openNextScreen();
        }
    }
}
