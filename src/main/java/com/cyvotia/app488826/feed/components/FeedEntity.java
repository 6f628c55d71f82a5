/*
 * ORMLite join row linking one Feed to one Entity, so entities can be related to feeds through a
 * separate table.
 */
package com.cyvotia.app488826.feed.components;

import com.j256.ormlite.field.DatabaseField;

public class FeedEntity
{
    /**
     * ORMLite assigns this on insert; new rows leave it null.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(columnName = "feed_id", foreign = true)
    private Feed feed;

    @DatabaseField(columnName = "entity_id", foreign = true)
    private Entity entity;

    /**
     * Needed by ORMLite to build rows from query results.
     */
    public FeedEntity() { }

    public FeedEntity(Feed feed, Entity entity)
    {
        this.feed = feed;
        this.entity = entity;
    }

    public final Feed getFeed() { return feed; }

    public final void setFeed(Feed feed) { this.feed = feed; }

    public final Entity getEntity() { return entity; }

    public final void setEntity(Entity entity) { this.entity = entity; }

    public final Integer getId() { return id; }

    public final void setId(Integer id) { this.id = id; }
}
