/*
 * Base for feed parsers: parse reads a feed document from the stream, receives url alongside it,
 * and returns a Feed. SAX errors and parser setup failures propagate as checked exceptions.
 */
package com.cyvotia.app488826.feed;

import com.cyvotia.app488826.feed.components.Feed;

import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Subclasses build a Feed from the stream and the given string.
 */
public abstract class FeedReader
{

    public FeedReader()
    {
    }

    public abstract Feed parse(String url, InputStream stream)
        throws SAXException, ParserConfigurationException;
}
