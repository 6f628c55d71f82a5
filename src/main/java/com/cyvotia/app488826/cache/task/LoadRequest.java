/*
 * Carries the item to load, the listener for its callbacks and the Context from LoadDataCache
 * through LoadTaskQueue to CacheableLoadTask. It has no setters, and the no-argument constructor
 * leaves all three null.
 */
package com.cyvotia.app488826.cache.task;

import android.content.Context;

import com.cyvotia.app488826.listener.ResultListener;

public final class LoadRequest {
    private ResultListener listener;
    private Cacheable task;
    private Context context;

    public LoadRequest() {
    }

    public LoadRequest(final Cacheable task, final ResultListener resultListener, final Context context) {
        this();
        this.listener = resultListener;
        this.task = task;
        this.context = context;
    }

    public final ResultListener getListener() {
        return this.listener;
    }

    public final Cacheable getTask() {
        return this.task;
    }

    public final Context getContext() {
        return this.context;
    }
}
