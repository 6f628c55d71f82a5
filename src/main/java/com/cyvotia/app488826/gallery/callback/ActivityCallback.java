/*
 * Listener that forwards progress to the activity's handler as empty message 10002 and sends
 * errors to ErrorReporter; results and messages are dropped.
 */
package com.cyvotia.app488826.gallery.callback;

import com.cyvotia.app488826.activity.BaseActivity;
import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.listener.ResultListener;

/**
 * Callback that notifies the activity's handler on progress and reports errors.
 */
public final class ActivityCallback implements ResultListener {

    private BaseActivity activity;

    public ActivityCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result, Integer id) {
    }

    @Override
    public void onMessage(String msg) {
    }

    @Override
    public void onError(Exception ex, Integer id) {
        ErrorReporter.report(ex);
    }

    @Override
    public void onProgress(Object progress, Integer id) {
        // Needs a non-null activity whose getHandler returns a handler, since every progress call
        // sends to it.
        activity.getHandler().sendEmptyMessage(10002);
    }
}
