/*
 * FeedParser that passes its caller-supplied reader and downloader straight to the superclass
 * unchanged.
 */
package com.cyvotia.app488826.feed.parse;

import com.cyvotia.app488826.feed.FeedReader;
import com.cyvotia.app488826.net.Downloader;

public final class FeedParserAlt extends FeedParser
{
    public FeedParserAlt(FeedReader reader, Downloader downloader)
    {
        super(reader, downloader);
    }
}
