package com.cyvotia.app488826.feed;

import com.cyvotia.app488826.feed.components.Entity;
import com.cyvotia.app488826.feed.components.Feed;
import com.cyvotia.app488826.listener.ResultListener;

public interface FeedRepository
{

    public abstract Entity findEntity(String s, String s1);

    public abstract Feed getFeed(String s);

    public abstract void loadFeed(String s, ResultListener resultlistener);

    public abstract Feed fetchFeed(String s);

    /**
     * FeedLoader calls this together with its adapter's cancel before starting a new load.
     */
    public abstract void cancel();
}
