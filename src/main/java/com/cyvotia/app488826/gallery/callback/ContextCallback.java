/*
 * Listener that reports errors to ErrorReporter and turns progress into empty message 10005 on a
 * BaseActivity's handler; results and messages are dropped.
 */
package com.cyvotia.app488826.gallery.callback;

import android.content.Context;

import com.cyvotia.app488826.activity.BaseActivity;
import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.listener.ResultListener;

/**
 * Callback that notifies the activity's handler on progress (when the context is a BaseActivity)
 * and reports errors.
 */
public final class ContextCallback implements ResultListener {

    private Context context;

    public ContextCallback(Context context) {
        this.context = context;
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
        // Progress is dropped when the context is not a BaseActivity, so this callback can be
        // built from any Context.
        if (this.context instanceof BaseActivity) {
            ((BaseActivity) this.context).getHandler().sendEmptyMessage(10005);
       }
    }
}
