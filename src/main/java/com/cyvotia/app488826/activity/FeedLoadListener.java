package com.cyvotia.app488826.activity;

import android.content.Intent;

import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.listener.ResultListener;

/**
 * Waits for a feed load and then replaces the launch screen with the prepared intent; a failed
 * load closes it.
 */
final class FeedLoadListener
    implements ResultListener
{

    final Intent intent;
    final FeedLaunchActivity activity;
    
    FeedLoadListener(FeedLaunchActivity feedlaunchactivity, Intent intent)
    {
        activity = feedlaunchactivity;
        this.intent = intent;
    }

    @Override
    public final void onError(Exception exception, Integer status)
    {
        ErrorReporter.report(exception);
        // Without the feed there is no entry to show, so the launch screen closes.
        activity.finish();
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
        // Start the next screen before finishing this one so there is no gap with no activity
        // shown.
        activity.startActivity(intent);
        activity.finish();
        // Passing 0 for both animations suppresses the transition; it must follow startActivity or
        // finish.
        activity.overridePendingTransition(0, 0);
    }
}
