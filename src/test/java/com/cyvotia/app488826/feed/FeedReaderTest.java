/*
 * Parses small inline RSS 2.0, RSS 1.0 (RDF) and Atom documents through FeedParseOptions.parse
 * under a fixed URL. The tests check the Feed and Entity fields it fills: titles, entry URLs and
 * their fallbacks, summaries, authors, media chosen by MIME type, dates, geo points, and the error
 * for malformed XML. read encodes each string as UTF-8 bytes, entry casts a list element to
 * Entity, and at builds the expected Date from an ISO-8601 instant.
 */
package com.cyvotia.app488826.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cyvotia.app488826.feed.components.Entity;
import com.cyvotia.app488826.feed.components.Feed;
import com.cyvotia.app488826.feed.options.FeedParseOptions;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.SAXException;

/**
 * The rules of the app's feed reader (FeedParseOptions) on small inline feeds.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedReaderTest {

    private static final String URL = "http://127.0.0.1:8765/feeds/t.xml";
    /**
     * Declares the media, georss and geo namespaces the items use and leaves rss and channel open,
     * so each test closes them itself; ATOM likewise leaves feed open.
     */
    private static final String RSS = "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\""
            + " xmlns:georss=\"http://www.georss.org/georss\" xmlns:geo=\"http://www.w3.org/2003/01/geo/wgs84_pos#\"><channel>";
    private static final String ATOM = "<feed xmlns=\"http://www.w3.org/2005/Atom\">";

    private static Feed read(String xml) throws Exception {
        return new FeedParseOptions().parse(URL, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static Entity entry(Feed feed, int i) {
        return (Entity) feed.getEntries().get(i);
    }

    private static Date at(String instant) {
        return Date.from(Instant.parse(instant));
    }

    @Test
    public void rss2ChannelAndItems() throws Exception {
        // The image's own title must not replace the channel title.
        Feed feed = read(RSS + "<title>Chan</title><image><title>Logo</title></image>"
                + "<item><title>A</title><link>http://e/a</link><guid>g-a</guid><description>Sum &amp; more</description>"
                + "<author>ann@e (Ann)</author></item>"
                + "<item><title>B</title><guid>g-b</guid></item>"
                + "<item><title>C</title><link>http://e/a</link></item>"
                + "<item><title>D</title></item></channel></rss>");

        assertEquals(URL, feed.getUrl());
        assertEquals("Chan", feed.getTitle());
        assertEquals(4, feed.getEntries().size());
        Entity a = entry(feed, 0);
        assertEquals("http://e/a", a.getUrl());
        // The escaped ampersand comes back as a plain one.
        assertEquals("Sum & more", a.getSummary());
        assertEquals("ann@e (Ann)", a.getAuthorName());
        // no link: the guid; a link already used and no guid, or nothing at all: still a url of its own
        assertEquals("g-b", entry(feed, 1).getUrl());
        assertNotNull(entry(feed, 2).getUrl());
        // Entry C reuses A's link and has no guid, so it is given a different URL rather than A's.
        assertNotEquals("http://e/a", entry(feed, 2).getUrl());
        assertNotEquals(entry(feed, 2).getUrl(), entry(feed, 3).getUrl());
    }

    @Test
    public void rss1ItemsBesideTheChannel() throws Exception {
        // RSS 1.0 puts items beside the channel, not inside it; they are still collected, with
        // dc:creator as author and content:encoded as summary.
        Feed feed = read("<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns=\"http://purl.org/rss/1.0/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">"
                + "<channel rdf:about=\"http://e/\"><title>RDF</title><link>http://e/</link></channel>"
                + "<image rdf:about=\"http://e/i.png\"><title>Logo</title></image>"
                + "<item rdf:about=\"http://e/1\"><title>One</title><link>http://e/1</link><dc:creator>Dee</dc:creator>"
                + "<content:encoded>Full text</content:encoded></item></rdf:RDF>");

        assertEquals("RDF", feed.getTitle());
        assertEquals(1, feed.getEntries().size());
        assertEquals("http://e/1", entry(feed, 0).getUrl());
        assertEquals("Dee", entry(feed, 0).getAuthorName());
        assertEquals("Full text", entry(feed, 0).getSummary());
    }

    @Test
    public void atomEntries() throws Exception {
        // The edit link is skipped for the plain one, summary wins over content, and the source
        // element inside entry two does not change the feed's title.
        Feed feed = read(ATOM + "<title>Atom</title><link href=\"http://e/\"/>"
                + "<entry><title>One</title><link rel=\"edit\" href=\"http://e/edit/1\"/><link href=\"http://e/1\"/>"
                + "<id>urn:1</id><author><name>Ann</name></author><summary>Short</summary><content>Long</content></entry>"
                + "<entry><title>Two</title><id>urn:2</id><content>Only content</content>"
                + "<source><title>Elsewhere</title></source></entry></feed>");

        assertEquals("Atom", feed.getTitle());
        assertEquals(2, feed.getEntries().size());
        assertEquals("http://e/1", entry(feed, 0).getUrl());
        assertEquals("Ann", entry(feed, 0).getAuthorName());
        assertEquals("Short", entry(feed, 0).getSummary());
        // With no link, the Atom id becomes the entry URL and content fills the missing summary.
        assertEquals("urn:2", entry(feed, 1).getUrl());
        assertEquals("Only content", entry(feed, 1).getSummary());
    }

    @Test
    public void enclosuresAndMediaByType() throws Exception {
        Feed feed = read(RSS + "<item><link>http://e/1</link>"
                + "<enclosure url=\"http://e/a.mp3\" type=\"audio/mpeg\"/><enclosure url=\"http://e/v.mp4\" type=\"video/mp4\"/>"
                + "<media:thumbnail url=\"http://e/t.png\"/><media:content url=\"http://e/p.png\" type=\"image/png\"/></item>"
                + "<item><link>http://e/2</link><enclosure url=\"http://e/i.jpg\" type=\"image/jpeg\"/>"
                + "<media:content url=\"http://e/m.mp4\" type=\"video/mp4\"/></item></channel></rss>");
        Entity one = entry(feed, 0);
        assertEquals("http://e/a.mp3", one.getPlayableAudioUrl());
        assertEquals("http://e/v.mp4", one.getPlayableVideoUrl());
        assertEquals("http://e/t.png", one.getThumbnailUrl());
        assertEquals("http://e/p.png", one.getImageUrl());
        Entity two = entry(feed, 1);
        // An image enclosure fills the image URL, while a video media:content sets neither a
        // playable video nor a thumbnail.
        assertEquals("http://e/i.jpg", two.getImageUrl());
        assertNull(two.getPlayableVideoUrl());
        assertNull(two.getThumbnailUrl());

        Entity atom = entry(read(ATOM + "<entry><link href=\"http://e/3\"/>"
                + "<link rel=\"enclosure\" type=\"audio/ogg\" href=\"http://e/a.ogg\"/></entry></feed>"), 0);
        assertEquals("http://e/3", atom.getUrl());
        // An Atom link with rel enclosure and an audio type gives the audio URL while the plain
        // link stays the entry URL.
        assertEquals("http://e/a.ogg", atom.getPlayableAudioUrl());
    }

    @Test
    public void datesThroughDateParser() throws Exception {
        // A numeric offset and the GMT form without seconds give the same instant; text no date
        // format reads leaves the date null rather than failing the parse.
        Feed feed = read(RSS + "<item><link>http://e/1</link><pubDate>Mon, 02 Jun 2014 09:00:00 +0000</pubDate></item>"
                + "<item><link>http://e/2</link><pubDate>Mon, 02 Jun 2014 09:00 GMT</pubDate></item>"
                + "<item><link>http://e/3</link><pubDate>someday soon</pubDate></item></channel></rss>");
        assertEquals(at("2014-06-02T09:00:00Z"), entry(feed, 0).getPubdate());
        assertEquals(at("2014-06-02T09:00:00Z"), entry(feed, 1).getPubdate());
        assertNull(entry(feed, 2).getPubdate());

        // Atom: published before updated; with or without fractional seconds
        feed = read(ATOM + "<entry><id>1</id><updated>2014-06-03T00:00:00Z</updated>"
                + "<published>2014-06-02T11:00:00.250+02:00</published></entry>"
                + "<entry><id>2</id><updated>2014-06-04T16:45:00Z</updated></entry></feed>");
        // Published wins over updated: 11:00:00.250 at +02:00 is 09:00:00.250 UTC, with the
        // milliseconds kept.
        assertEquals(at("2014-06-02T09:00:00.250Z"), entry(feed, 0).getPubdate());
        assertEquals(at("2014-06-04T16:45:00Z"), entry(feed, 1).getPubdate());
    }

    @Test
    public void geoPoints() throws Exception {
        // georss:point holds latitude then longitude separated by whitespace; the extra spaces are
        // trimmed and both parts kept as strings.
        Feed feed = read(RSS + "<item><link>http://e/1</link><georss:point> 52.52  13.405 </georss:point></item>"
                + "<item><link>http://e/2</link><geo:lat>-33.9</geo:lat><geo:long>18.4</geo:long></item>"
                + "<item><link>http://e/3</link></item></channel></rss>");
        assertEquals("52.52", entry(feed, 0).getGeoPointLat());
        assertEquals("13.405", entry(feed, 0).getGeoPointLong());
        assertEquals("-33.9", entry(feed, 1).getGeoPointLat());
        assertEquals("18.4", entry(feed, 1).getGeoPointLong());
        // An item with no geo data has null coordinates.
        assertNull(entry(feed, 2).getGeoPointLat());
    }

    @Test(expected = SAXException.class)
    public void malformedXmlIsAParseError() throws Exception {
        // The item is never closed before channel ends, so the SAX parse fails and the exception
        // reaches the caller.
        read(RSS + "<item><title>A</title></channel></rss>");
    }
}
