/*
 * A plain ORMLite-mapped bean: each annotated field is a column of the Entity table. The url field
 * is both the primary key and the identifier that Identifiable exposes. Setters store values
 * unchanged, so parsed text such as summary HTML and raw coordinates is kept as given. Status and
 * the two date stamps have setters only.
 */
package com.cyvotia.app488826.feed.components;

import com.cyvotia.app488826.db.Identifiable;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * ORMLite row for one feed entry, keyed by its url. Status 1 marks an entry that is hidden (gone
 * from the feed); geo point values are kept as the text the feed gave.
 */
@DatabaseTable(tableName = "Entity")
public class Entity implements Identifiable
{
    /**
     * id = true makes url the primary key, so every stored entry needs a non-null url that is
     * unique within the table.
     */
    @DatabaseField(id = true)
    private String url;

    @DatabaseField
    private String title;

    /**
     * May hold HTML markup; WebViewActivity inserts it unescaped.
     */
    @DatabaseField
    private String summary;

    @DatabaseField
    private String authorName;

    /**
     * Null when the feed gave no usable date.
     */
    @DatabaseField
    private Date pubdate;

    @DatabaseField
    private String thumbnailUrl;

    @DatabaseField
    private String imageUrl;

    @DatabaseField
    private String playableAudioUrl;

    @DatabaseField
    private String playableVideoUrl;

    /**
     * Kept as text, such as "45.5", rather than as a number. WebViewActivity checks only this
     * field when deciding on a map link.
     */
    @DatabaseField
    private String geoPointLat;

    @DatabaseField
    private String geoPointLong;

    /**
     * An int column, so a new Entity starts at 0.
     */
    @DatabaseField
    private int status;

    /**
     * Record stamps that are set from outside; no getters are defined here.
     */
    @DatabaseField
    private Date dateCreated;

    @DatabaseField
    private Date dateModified;

    /**
     * ORMLite needs this no-argument constructor to build rows.
     */
    public Entity() { }

    /**
     * The url, which is also the row id and the link table's entity_id.
     */
    @Override
    public final Object getIdentifier() { return url; }

    public final String getUrl() { return url; }

    public final void setUrl(String url) { this.url = url; }

    public final String getTitle() { return title; }

    public final void setTitle(String title) { this.title = title; }

    public final String getSummary() { return summary; }

    public final void setSummary(String summary) { this.summary = summary; }

    public final String getAuthorName() { return authorName; }

    public final void setAuthorName(String authorName) { this.authorName = authorName; }

    public final Date getPubdate() { return pubdate; }

    public final void setPubdate(Date pubdate) { this.pubdate = pubdate; }

    public final String getThumbnailUrl() { return thumbnailUrl; }

    public final void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }

    public final String getImageUrl() { return imageUrl; }

    public final void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public final String getPlayableAudioUrl() { return playableAudioUrl; }

    public final void setPlayableAudioUrl(String playableAudioUrl) { this.playableAudioUrl = playableAudioUrl; }

    public final String getPlayableVideoUrl() { return playableVideoUrl; }

    public final void setPlayableVideoUrl(String playableVideoUrl) { this.playableVideoUrl = playableVideoUrl; }

    public final String getGeoPointLat() { return geoPointLat; }

    public final void setGeoPointLat(String geoPointLat) { this.geoPointLat = geoPointLat; }

    public final String getGeoPointLong() { return geoPointLong; }

    public final void setGeoPointLong(String geoPointLong) { this.geoPointLong = geoPointLong; }

    public final void setStatus(int status) { this.status = status; }

    public final void setDateCreated(Date dateCreated) { this.dateCreated = dateCreated; }

    public final void setDateModified(Date dateModified) { this.dateModified = dateModified; }
}
