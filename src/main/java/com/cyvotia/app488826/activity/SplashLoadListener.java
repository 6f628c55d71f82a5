/*
 * Result listener for the splash screen's load. On a result it sends empty message 10001 through
 * the activity's handler, unless timedOut is already set. Errors only go to ErrorReporter, and
 * messages and progress are ignored.
 */
package com.cyvotia.app488826.activity;

import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.listener.ResultListener;

/**
 * Signals the splash screen once its result arrives, unless the timer has already moved on.
 */
final class SplashLoadListener
    implements ResultListener
{

    /**
     * False from construction; once it is true, later results send nothing.
     */
    boolean timedOut;
    final SplashActivity activity;
    
    private SplashLoadListener(SplashActivity splashactivity)
    {
        activity = splashactivity;
        timedOut = false;
    }

    /**
     * The byte parameter is unused; it only tells this constructor apart from the private one.
     */
    SplashLoadListener(SplashActivity splashactivity, byte ignored)
    {
        this(splashactivity);
    }

    @Override
    public final void onError(Exception exception, Integer status)
    {
        // An error sends no message to the handler, so only a result can advance the splash from
        // here.
        ErrorReporter.report(exception);
    }

    @Override
    public final void onMessage(String message)
    {
    }

    @Override
    public final void onProgress(Object content, Integer status)
    {
    }

    @Override
    public final void onResult(Object content, Integer status)
    {
        // timedOut is set by the timer thread after a timeout, which stops a second advance
        // here.
        if(!timedOut)
            activity.getHandler().sendEmptyMessage(10001);
    }
}
