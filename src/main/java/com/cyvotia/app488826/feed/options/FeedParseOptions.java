/*
 * Parses a downloaded feed stream into a Feed by running a namespace-aware SAX parser with a
 * FeedContentHandler that builds the feed as parse events arrive. The handler is created with the
 * requested url, and its feed is read only after the parser has consumed the whole stream.
 */
package com.cyvotia.app488826.feed.options;

import com.cyvotia.app488826.feed.FeedReader;
import com.cyvotia.app488826.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * The app's feed reader: RSS 2.0, RSS 1.0 (RDF) and Atom, the formats the downloader asks for.
 * The Feed keeps the url it was asked for, so a stored copy is found again by it.
 */
public final class FeedParseOptions extends FeedReader {

    @Override
    public final Feed parse(String url, InputStream stream) throws SAXException, ParserConfigurationException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // elements are told apart by namespace, e.g. an Atom content from a media:content
        factory.setNamespaceAware(true);
        // A new handler on each call, so parse keeps no state between feeds and two calls never
        // share a handler.
        FeedContentHandler handler = new FeedContentHandler(url);
        try {
            factory.newSAXParser().parse(stream, handler);
        } catch (IOException e) {
            // the loaders only expect parse failures from a reader
            throw new SAXException(e);
        }
        // Reached only when the parse ended without an exception; a malformed document leaves as a
        // SAXException from the parse call.
        return handler.getFeed();
    }
}
