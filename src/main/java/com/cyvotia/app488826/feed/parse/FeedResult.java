/*
 * Flag holder that also carries the Feed a parser produced, read back by CacheFeedRef.fetch.
 */
package com.cyvotia.app488826.feed.parse;

import com.cyvotia.app488826.feed.components.Feed;
import com.cyvotia.app488826.m.BaseFlagHolder;

public final class FeedResult extends BaseFlagHolder
{
    private Feed feed;

    public final Feed getFeed() { return feed; }

    public final void setFeed(Feed feed) { this.feed = feed; }
}
