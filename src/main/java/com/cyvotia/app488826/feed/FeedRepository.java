/*
 * Defines a feed store: lookups of stored feeds and entities, loading that reports to a
 * ResultListener, a fetch that returns a Feed, and cancellation.
 */
package com.cyvotia.app488826.feed;

import com.cyvotia.app488826.feed.components.Entity;
import com.cyvotia.app488826.feed.components.Feed;
import com.cyvotia.app488826.listener.ResultListener;

public interface FeedRepository
{

    public abstract Entity findEntity(String feedUrl, String entityUrl);

    public abstract Feed getFeed(String url);

    public abstract void loadFeed(String url, ResultListener listener);

    public abstract Feed fetchFeed(String url);

    public abstract void cancel();
}
