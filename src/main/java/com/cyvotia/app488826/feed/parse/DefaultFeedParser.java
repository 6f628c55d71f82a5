/*
 * FeedParser built with neither a reader nor a downloader passed to its superclass.
 */
package com.cyvotia.app488826.feed.parse;

public final class DefaultFeedParser extends FeedParser
{
    protected DefaultFeedParser() { super(null, null); }
}
