/*
 * Caches CacheFeedRef items by feed URL and answers FeedRepository lookups from them. load gives
 * each item a back-reference so it can reach getParser while loading, and loadFeed wraps the
 * caller's listener in a FeedCacheCallback so callbacks carry the Feed. Lookups only read what is
 * already cached.
 */
package com.cyvotia.app488826.feed.cache;

import android.content.Context;

import com.cyvotia.app488826.cache.CacheItem;
import com.cyvotia.app488826.cache.task.LoadDataCache;
import com.cyvotia.app488826.config.AppProperties;
import com.cyvotia.app488826.feed.FeedRepository;
import com.cyvotia.app488826.feed.components.Entity;
import com.cyvotia.app488826.feed.components.Feed;
import com.cyvotia.app488826.feed.parse.DefaultFeedParser;
import com.cyvotia.app488826.listener.ResultListener;
import com.cyvotia.app488826.utils.Storage;

public final class FeedCache extends LoadDataCache implements FeedRepository
{
    private DefaultFeedParser parser;

    protected FeedCache() { super(null, 0, 0); }

    @Override
    public final boolean load(Comparable k, CacheItem ref)
    {

        // The back-reference must be set before super.load hands the item to the base cache; a
        // non-CacheFeedRef item or non-String key throws ClassCastException.
        CacheFeedRef cfr = (CacheFeedRef) ref;
        cfr.setFeedCache(this);

        return super.load((String) k, cfr);
    }

    public final DefaultFeedParser getParser() { return parser; }

    @Override
    public final Feed fetchFeed(String url)
    {
        Feed f = null;
        // A missing item or one without a loaded feed yields null.
        CacheFeedRef ref = (CacheFeedRef) super.get(url);
        if (ref != null)
        {
            f = ref.getFeed();
        }
        return f;
    }

    @Override
    public final Feed getFeed(String url) { return fetchFeed(url); }

    @Override
    public final Entity findEntity(String feedUrl, String entityUrl) { Feed f = fetchFeed(feedUrl); return f == null ? null : f.findByUrl(entityUrl); }

    @Override
    public final void loadFeed(String url, ResultListener rl) { super.load(url, new FeedCacheCallback(this, rl)); }

    @Override
    public final void initOnce(Context c)
    {
        // TTL and reap cycle default to -1; capacity defaults to 5242880 bytes (5 MiB) under a
        // different key when storage is mounted.
        super.initOnce(c);
        setDefaultTtl(AppProperties.getInstance().getLong("feed.cache.defaultTTL", -1L));
        if (Storage.isMounted())
        {
            setMaxCapacityBytes(AppProperties.getInstance().getLong("feed.cache.maxSDCapacityBytes",
                    5242880L));
        } else
        {
            setMaxCapacityBytes(AppProperties.getInstance().getLong("feed.cache.maxCapacityBytes",
                    5242880L));
        }
        setReapCycle(AppProperties.getInstance().getLong("feed.cache.reapCycle", -1L));
    }

    @Override
    protected final boolean isDisabled() { return true; }
}
