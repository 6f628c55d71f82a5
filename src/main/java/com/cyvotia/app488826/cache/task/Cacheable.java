/*
 * A cache item that loads itself with a listener, keeps its last int result, reports an ongoing
 * load and counts attempts.
 */
package com.cyvotia.app488826.cache.task;

import android.content.Context;

import com.cyvotia.app488826.cache.CacheItem;
import com.cyvotia.app488826.listener.ResultListener;

public interface Cacheable extends CacheItem {
    int getResult();
    void setResult(int result);
    int load(Context context, ResultListener resultListener);
    boolean isLoading();
    int getAttempts();
    void incrementAttempts();
}
