/*
 * Builds one Feed while SAX streams the document. startElement and endElement keep a stack of
 * local names, and text collects the character data between tags. Outside an item, only the
 * channel title is taken. Inside an item, values go straight onto the current Entity or into
 * fields held until the item's end; endItem then settles the summary, the date and a unique url,
 * and appends the entity. Matching uses both uri and localName, so it needs a namespace-aware
 * parser.
 */
package com.cyvotia.app488826.feed.options;

import com.cyvotia.app488826.feed.components.Entity;
import com.cyvotia.app488826.feed.components.Feed;
import com.cyvotia.app488826.utils.DateParser;
import com.cyvotia.app488826.utils.Strings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler behind FeedParseOptions. Each RSS item or Atom entry becomes one Entity; its url is
 * the link, else the guid or id, else the feed url with the item's position, so it is never null
 * and unique in the feed.
 */
final class FeedContentHandler extends DefaultHandler {
    /**
     * Namespace URIs are compared exactly, except MEDIA, which startElement matches as a prefix.
     */
    private static final String ATOM = "http://www.w3.org/2005/Atom";
    private static final String RSS1 = "http://purl.org/rss/1.0/";
    private static final String MEDIA = "http://search.yahoo.com/mrss";
    private static final String GEORSS = "http://www.georss.org/georss";
    private static final String GEO = "http://www.w3.org/2003/01/geo/wgs84_pos#";
    private static final String DC = "http://purl.org/dc/elements/1.1/";
    private static final String CONTENT = "http://purl.org/rss/1.0/modules/content/";

    private final Feed feed = new Feed();
    private final List entries = new ArrayList();
    /**
     * Urls already given to entries of this feed, for the uniqueness check in endItem.
     */
    private final Set urls = new HashSet();
    /**
     * Local names of the open elements, outermost first; its size is the current depth.
     */
    private final List path = new ArrayList();
    /**
     * Cleared at every start and end tag, so an element's value is only the text after its last
     * inner tag.
     */
    private final StringBuilder text = new StringBuilder();

    // the item being read, and its values that are only settled at its end
    private Entity current;
    /**
     * Depth of the item element itself; its direct children are at itemDepth + 1.
     */
    private int itemDepth;
    private String link;
    private String guid;
    private String content;
    private String published;
    private String updated;

    FeedContentHandler(String url) {
        feed.setUrl(url);
        feed.setEntries(entries);
    }

    final Feed getFeed() {
        return feed;
    }

    // no namespace (RSS 2.0), RSS 1.0 or Atom
    private static boolean isCore(String uri) {
        // An empty uri means an element with no namespace, as in RSS 2.0.
        return uri.length() == 0 || RSS1.equals(uri) || ATOM.equals(uri);
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        path.add(localName);
        text.setLength(0);

        // Before an item begins, only item and entry start tags matter; the channel title is
        // handled in endElement.
        if (current == null) {
            if (isCore(uri) && (localName.equals("item") || localName.equals("entry"))) {
                current = new Entity();
                // The path already includes this element, so itemDepth is the item's own depth;
                // for example, it is 3 for rss/channel/item.
                itemDepth = path.size();
                // Cleared for each item, so held values never carry over from the previous one.
                link = guid = content = published = updated = null;
            }
            return;
        }

        // Media elements count at any depth inside the item, for example inside a group; the first
        // thumbnail and the first image win.
        if (uri.startsWith(MEDIA)) {
            if (localName.equals("thumbnail") && current.getThumbnailUrl() == null) {
                current.setThumbnailUrl(attributes.getValue("url"));
            } else if (localName.equals("content")) {
                String type = attributes.getValue("type");
                if ((type != null && type.startsWith("image")) || "image".equals(attributes.getValue("medium"))) {
                    setImage(attributes.getValue("url"));
                }
            }
        } else if (isCore(uri) && path.size() == itemDepth + 1) {
            // Enclosures and links count only as direct children of the item, so links nested
            // deeper, such as those of an Atom source, are ignored.
            if (localName.equals("enclosure")) {
                enclosure(attributes.getValue("url"), attributes.getValue("type"));
            } else if (localName.equals("link") && attributes.getValue("href") != null) {
                // Atom: rel absent or alternate is the entry's page; rel enclosure is its media
                String rel = attributes.getValue("rel");
                if (rel == null || rel.equals("alternate")) {
                    if (link == null) {
                        // The first page link wins, both here and for RSS link text in endElement.
                        link = attributes.getValue("href");
                    }
                } else if (rel.equals("enclosure")) {
                    enclosure(attributes.getValue("href"), attributes.getValue("type"));
                }
            }
        }
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        // Trimmed, so whitespace-only text gives an empty value, which is skipped below.
        String value = text.toString().trim();
        text.setLength(0);
        int depth = path.size();
        // The parent is read from the second-to-last path entry before the pop; for example, for
        // rss/channel/title it is channel.
        String parent = depth > 1 ? (String) path.get(depth - 2) : "";
        path.remove(depth - 1);

        if (current == null) {
            // only the channel's own title, not that of its image or text input
            if (isCore(uri) && localName.equals("title") && (parent.equals("channel") || parent.equals("feed"))
                    && feed.getTitle() == null) {
                // Only the first matching title is kept.
                feed.setTitle(value);
            }
            return;
        }

        // This is the item's own end tag; depth was read before the pop, so it equals itemDepth
        // only here.
        if (depth == itemDepth) {
            endItem();
            return;
        }
        // An empty value never overwrites what an earlier element set.
        if (value.length() == 0) {
            return;
        }

        if (GEORSS.equals(uri) && localName.equals("point")) {
            // A GeoRSS point is "lat long" split on whitespace; for example, "45.2 -1.3" gives lat
            // 45.2 and long -1.3. Any other number of parts is ignored.
            String[] point = value.split("\\s+");
            if (point.length == 2) {
                current.setGeoPointLat(point[0]);
                current.setGeoPointLong(point[1]);
            }
        } else if (GEO.equals(uri) && localName.equals("lat")) {
            current.setGeoPointLat(value);
        } else if (GEO.equals(uri) && localName.equals("long")) {
            current.setGeoPointLong(value);
        } else if (DC.equals(uri) && localName.equals("creator")) {
            // dc:creator fills only an empty author, while Atom author names and RSS author
            // overwrite it.
            if (current.getAuthorName() == null) {
                current.setAuthorName(value);
            }
        } else if (DC.equals(uri) && localName.equals("date")) {
            // dc:date shares one slot with pubDate and published, so whichever ends last wins.
            published = value;
        } else if (CONTENT.equals(uri) && localName.equals("encoded")) {
            content = value;
        } else if (isCore(uri) && localName.equals("name") && parent.equals("author")) {
            // An Atom author/name sets the author wherever the author element sits in the item.
            current.setAuthorName(value);
        } else if (isCore(uri) && depth == itemDepth + 1) {
            if (localName.equals("title")) {
                current.setTitle(value);
            } else if (localName.equals("link")) {
                if (link == null) {
                    link = value;
                }
            } else if (localName.equals("guid") || localName.equals("id")) {
                // guid and id share one slot, and endItem uses it as the url only when no usable
                // link exists.
                guid = value;
            } else if (localName.equals("description") || localName.equals("summary")) {
                // description or summary takes precedence; content is only a fallback that endItem
                // applies.
                current.setSummary(value);
            } else if (localName.equals("content")) {
                content = value;
            } else if (localName.equals("author")) {
                current.setAuthorName(value);
            } else if (localName.equals("pubDate") || localName.equals("published")) {
                published = value;
            } else if (localName.equals("updated")) {
                updated = value;
            }
        }
    }

    private void endItem() {
        // content:encoded or Atom content becomes the summary only when no description or summary
        // was given.
        if (current.getSummary() == null) {
            current.setSummary(content);
        }
        // published wins over updated, and DateParser.parseDate's result is stored as it is.
        String date = published != null ? published : updated;
        if (date != null) {
            current.setPubdate(DateParser.parseDate(date));
        }

        String url;
        // Example: if two items both have link L, the first gets L. The second falls back to its
        // guid, or, if that is blank or taken, to the feed url plus "#" and its index, such as
        // "feedUrl#1".
        if (!Strings.isBlank(link) && !urls.contains(link)) {
            url = link;
        } else if (!Strings.isBlank(guid) && !urls.contains(guid)) {
            url = guid;
        } else {
            // entries.size() is this item's zero-based position, because the item is appended
            // after this.
            url = feed.getUrl() + "#" + entries.size();
        }
        urls.add(url);
        current.setUrl(url);

        entries.add(current);
        current = null;
    }

    private void enclosure(String url, String type) {
        // An enclosure without a type is ignored, since the type decides between audio, video and
        // image.
        if (url == null || type == null) {
            return;
        }
        // Only the first audio and the first video enclosure are kept, and other types such as
        // text are dropped.
        if (type.startsWith("audio")) {
            if (current.getPlayableAudioUrl() == null) {
                current.setPlayableAudioUrl(url);
            }
        } else if (type.startsWith("video")) {
            if (current.getPlayableVideoUrl() == null) {
                current.setPlayableVideoUrl(url);
            }
        } else if (type.startsWith("image")) {
            setImage(url);
        }
    }

    private void setImage(String url) {
        if (current.getImageUrl() == null) {
            current.setImageUrl(url);
        }
    }
}
