/*
 * A Cache whose items are Cacheable and are loaded one at a time on a LoadTaskQueue started in
 * init. load looks at the item's last result, its attempt count and maxAttempts. From these it
 * either queues a new load or answers at once with onProgress followed by onResult.
 */
package com.cyvotia.app488826.cache.task;

import android.content.Context;

import com.cyvotia.app488826.cache.Cache;
import com.cyvotia.app488826.listener.ResultListener;
import com.cyvotia.app488826.services.LoggerModule;

public class LoadDataCache extends Cache {
    private LoadTaskQueue queue;
    private int maxAttempts = 5;

    public LoadDataCache(final Context context, final int storeCapacity, final int maxCachedItems) {
        super(context, storeCapacity, maxCachedItems);
    }

    @Override
    public void init(final Context context) {
        super.init(context);
        // queue exists only after init, so load needs init to have run; cancel does nothing until
        // then.
        queue = new LoadTaskQueue();
        queue.start();
    }

    public final void cancel() {
        if (queue != null) {
            queue.cancelCurrent();
        }
    }

    public final void load(final Comparable key, final ResultListener listener) {
        boolean attemptLoad = false;
        final Cacheable value = (Cacheable) super.get(key);
        if (value != null) {
            final int result = value.getResult();

            if (this.isDisabled()) {
                attemptLoad = true;
            }
            if (!attemptLoad) {
                boolean succeeded = false;
                // Compare the category bits of the last result.
                succeeded = (value.getResult() & 0x11000000) == 16777216;

                if (succeeded) {
                    attemptLoad = true;
                } else if (this.maxAttempts <= 0 || value.getAttempts() <= this.maxAttempts) {
                    attemptLoad = true;
                } else {
                    LoggerModule.getLogger().info("Max attempts for [" + key + "] of [" + this.maxAttempts + "] exceeded");
                }
            }

            if (attemptLoad) {
                // An item already loading is neither queued again nor counted; the caller gets
                // 16777232 straight away.
                if (value.isLoading()) {
                    listener.onProgress(value, 16777232);
                    listener.onResult(value, 16777232);
                } else {
                    value.incrementAttempts();
                    if (this.queue.isFinished()) {
                        LoggerModule.getLogger().error("CacheableLoadDataTaskQueue is dead!  Restarting");
                        this.queue.start();
                    }
                    this.queue.enqueue(new LoadRequest(value, listener, this.context));
                }
            } else {
                listener.onProgress(value, result);
                listener.onResult(value, result);
            }
        } else {
            // A key not in the cache gets 268435457 with a null item.
            listener.onProgress(null, 268435457);
            listener.onResult(null, 268435457);
        }
    }

    protected boolean isDisabled() {
        return false;
    }

    public final void setMaxAttempts(int value) {
        this.maxAttempts = value;
    }
}
