/*
 * Sits between the cache and a caller's ResultListener, replacing each CacheFeedRef in result and
 * progress callbacks with its Feed and passing messages and errors through unchanged.
 */
package com.cyvotia.app488826.feed.cache;

import com.cyvotia.app488826.listener.ResultListener;

final class FeedCacheCallback implements ResultListener
{
    final FeedCache cache;

    final ResultListener callback;

    FeedCacheCallback(FeedCache cache, ResultListener callback)
    {
        this.cache = cache;
        this.callback = callback;
    }

    @Override
    public final void onResult(Object r, Integer status)
    {
        // A null or non-CacheFeedRef result throws here before the caller is notified; a ref with
        // no feed yet passes null.
        CacheFeedRef fcr = (CacheFeedRef) r;
        callback.onResult(fcr.getFeed(), status);
    }

    @Override
    public final void onProgress(Object r, Integer status)
    {
        CacheFeedRef fcr = (CacheFeedRef) r;
        callback.onProgress(fcr.getFeed(), status);
    }

    @Override
    public final void onMessage(String message) { callback.onMessage(message); }

    @Override
    public final void onError(Exception e, Integer status) { callback.onError(e, status); }
}
