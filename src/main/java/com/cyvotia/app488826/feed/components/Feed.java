/*
 * An ORMLite bean for a feed's row, plus an in-memory entries list that no column maps. A parser
 * fills url, title and entries, and findByUrl searches that list in order.
 */
package com.cyvotia.app488826.feed.components;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * ORMLite row for one feed, found again by its url. The entries are not stored here: they are
 * linked through FeedEntity and set after reading.
 */
@DatabaseTable(tableName = "Feed")
public class Feed
{
    /**
     * generatedId means the database assigns it on insert, so it is null on a Feed that has not
     * been stored.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String url;

    @DatabaseField
    private String title;

    @DatabaseField
    private Date lastUpdated;

    private List entries;

    public Feed() { }

    public final Integer getId() { return id; }

    public final String getUrl() { return url; }

    public final void setUrl(String url) { this.url = url; }

    public final String getTitle() { return title; }

    public final void setTitle(String title) { this.title = title; }

    public final void setLastUpdated(Date lastUpdated) { this.lastUpdated = lastUpdated; }

    public final List getEntries() { return entries; }

    public final void setEntries(List entries) { this.entries = entries; }

    /**
     * Returns the entry with the given url, or null when no entries are set or none matches.
     */
    public final Entity findByUrl(String entryUrl)
    {
        if (entries != null)
        {
            for (Iterator i = entries.iterator(); i.hasNext();)
            {
                Entity e = (Entity) i.next();
                // Entries with a null url are skipped, and a null entryUrl matches nothing because
                // equals(null) is false.
                if (e.getUrl() != null && e.getUrl().equals(entryUrl))
                    return e;
            }
        }
        return null;
    }
}
