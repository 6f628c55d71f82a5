package com.cyvotia.app488826.feed;

import com.cyvotia.app488826.feed.components.Feed;

import java.io.InputStream;

/**
 * Subclasses build a Feed from the stream and the given string.
 */
public abstract class FeedParser
{

    public FeedParser()
    {
    }

    public abstract Feed parse(String s, InputStream inputstream);
}
