/*
 * Loads a feed through ResourceLoader: createFlags supplies a FeedResult, and parseInto fills it
 * by running the stream through the FeedReader given at construction.
 */
package com.cyvotia.app488826.feed.parse;

import com.cyvotia.app488826.feed.FeedReader;
import com.cyvotia.app488826.net.Downloader;
import com.cyvotia.app488826.m.FlagAccessor;
import com.cyvotia.app488826.m.ResourceLoader;
import com.cyvotia.app488826.m.UrlSource;

import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class FeedParser extends ResourceLoader
{
    private FeedReader reader;

    @Override
    public final void parseInto(FlagAccessor fa, UrlSource us, InputStream is)
            throws SAXException, ParserConfigurationException
    {
        // The cast holds because createFlags returns a FeedResult; flags are set only once parse
        // returns, so a thrown SAXException leaves them untouched, while an empty feed still gets
        // 16777217.
        FeedResult feedResult = (FeedResult) fa;
        feedResult.setFeed(reader.parse(us.getUrl(), is));
        feedResult.setFlags(16777217);
    }

    @Override
    public final FlagAccessor createFlags() { return new FeedResult(); }

    public FeedParser(FeedReader reader, Downloader downloader)
    {
        super(downloader);
        this.reader = reader;
    }

    public final FeedReader getReader() { return reader; }
}
