/*
 * Loads feeds into the UI and stores downloaded feeds with ORMLite. loadFeed and loadAlbum switch
 * the activity to its loading view and hand the URL to the remote feed store, with a FeedAdapter
 * as the listener. startFetch runs fetchAndSave in a FeedFetchTask, while fetchFeed runs it on the
 * caller's thread. fetchAndSave downloads, stores a new Feed or reuses the stored row,
 * synchronizes its entries, then re-reads them from the database and updates the row.
 */
package com.cyvotia.app488826.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.R;
import com.cyvotia.app488826.activity.BaseActivity;
import com.cyvotia.app488826.cache.DownloadCodes;
import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.feed.adapter.FeedAdapter;
import com.cyvotia.app488826.feed.components.Entity;
import com.cyvotia.app488826.feed.components.Feed;
import com.cyvotia.app488826.feed.components.FeedEntity;
import com.cyvotia.app488826.feed.parse.FeedResult;
import com.cyvotia.app488826.listener.ResultListener;
import com.cyvotia.app488826.m.UrlHolder;
import com.cyvotia.app488826.services.LoggerModule;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public final class FeedLoader
{
    private static final FeedLoader INSTANCE = new FeedLoader();
    /**
     * Holds the adapter from the latest loadFeed call; loadAlbum neither sets nor cancels it.
     */
    private FeedAdapter currentFeedAdapter;


    public static final FeedLoader getInstance()
    {
        return INSTANCE;
    }

    /**
     * Loads a feed
     */
    public final FeedAdapter loadFeed(BaseActivity baseactivity, String url, String sectionName, boolean offlineFallback)
    {
        LoggerModule.getLogger().info((new StringBuilder()).append("Loading feed [").append(url).append("]").toString());
        ((TextView)baseactivity.findViewById(R.id.slider_text)).setText("Loading...");
        View view = baseactivity.findViewById(R.id.slider_refresh);
        baseactivity.findViewById(R.id.slider_progress).setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
        // Once cancelled, the old adapter's onProgress and onMessage return early; the store's
        // cancel runs only when an earlier loadFeed adapter exists.
        if(currentFeedAdapter != null)
        {
            currentFeedAdapter.cancel();
            ModuleRegistry.getInstance().getRemote().getFeedStore().cancel();
        }
        ModuleRegistry.getInstance().getContent().showView(R.id.loaderview);
        // 10001 and 10006 become the adapter's success and error message codes.
        currentFeedAdapter = new FeedAdapter(baseactivity, url, sectionName, R.id.feedview, 10001, 10006, offlineFallback);
        ModuleRegistry.getInstance().getRemote().getFeedStore().loadFeed(url, currentFeedAdapter);
        return currentFeedAdapter;
    }

    public static void loadAlbum(BaseActivity baseactivity, String url, String sectionName, boolean offlineFallback)
    {
        LoggerModule.getLogger().info((new StringBuilder()).append("Loading album [").append(url).append("]").toString());
        ((TextView)baseactivity.findViewById(R.id.slider_text)).setText("Loading...");
        ModuleRegistry.getInstance().getContent().showView(R.id.loaderview);
        // Same as loadFeed but bound to the album view with success code 10003, and the adapter is
        // not kept for later cancellation.
        FeedAdapter feedadapter = new FeedAdapter(baseactivity, url, sectionName, R.id.albumview, 10003, 10006, offlineFallback);
        ModuleRegistry.getInstance().getRemote().getFeedStore().loadFeed(url, feedadapter);
    }

    public static Feed findFeed(String url)
            throws SQLException
    {
        Dao dao = getFeedDao();
        return (Feed)dao.queryForFirst(dao.queryBuilder().where().eq("url", url).prepare());
    }

    public static Entity findEntity(String url)
            throws SQLException
    {
        Dao dao = ModuleRegistry.getInstance().getDatabase().getHelper().getDao(Entity.class);
        return (Entity)dao.queryForFirst(dao.queryBuilder().where().eq("url", url).prepare());
    }

    private static Dao getFeedDao()
            throws SQLException
    {
        return ModuleRegistry.getInstance().getDatabase().getHelper().getDao(Feed.class);
    }

    /**
     * Uses one query: entities whose url is among the entity_id values linked to this feed,
     * excluding status 1. They are ordered by pubdate newest first, and entries with equal pubdate
     * by dateCreated oldest first.
     */
    public static List getFeedEntries(Feed feed)
            throws SQLException
    {
        OrmLiteSqliteOpenHelper ormlitesqliteopenhelper = ModuleRegistry.getInstance().getDatabase().getHelper();
        Dao dao = ormlitesqliteopenhelper.getDao(Entity.class);
        QueryBuilder querybuilder = ormlitesqliteopenhelper.getDao(FeedEntity.class).queryBuilder();
        querybuilder.selectColumns(new String[] {
            "entity_id"
        });
        querybuilder.where().eq("feed_id", feed.getId());
        QueryBuilder querybuilder1 = dao.queryBuilder();
        querybuilder1.where().in("url", querybuilder).and().ne("status", 1);
        querybuilder1.orderBy("pubdate", false);
        querybuilder1.orderBy("dateCreated", true);
        return dao.query(querybuilder1.prepare());
    }

    /**
     * Returns at once; the listener's onMessage, onProgress and onError run on the background
     * thread, and onResult runs on the UI thread afterwards.
     */
    public final void startFetch(Context context, String url, ResultListener resultlistener)
    {
        FeedFetchTask feedfetchtask = new FeedFetchTask(this, context, resultlistener);
        String as[] = new String[1];
        as[0] = url;
        feedfetchtask.execute(as);
    }

    /**
     * Runs the same download and save synchronously on the calling thread.
     */
    public final FeedResult fetchFeed(Context context, String url, ResultListener resultlistener)
    {
        return fetchAndSave(context, url, resultlistener);
    }

    static FeedResult fetchAndSave(Context context, String url, ResultListener resultlistener)
    {
        FeedResult feedresult = null;
        Feed feed = null;
        try
        {
            feed = findFeed(url);
            UrlHolder urlholder = new UrlHolder(url);
            feedresult = (FeedResult)ModuleRegistry.getInstance().getRemote().getFeedLoader().load(urlholder, resultlistener);
            // only results carrying the success flag get saved
            if((feedresult.getFlags() & 0x11000000) != 0x1000000)
            {
                if(resultlistener != null)
                    resultlistener.onError(new Exception((new StringBuilder()).append("Feed download failed with result [").append(DownloadCodes.describe(feedresult.getFlags())).append("]").toString()), Integer.valueOf(feedresult.getFlags()));
            } else
            {
                if(resultlistener != null)
                    resultlistener.onMessage("Saving...");
                Feed downloaded = feedresult.getFeed();
                if(downloaded != null)
                {
                    // With no stored row, the downloaded Feed is inserted and tracked; otherwise
                    // the stored row is kept, so no duplicate is created.
                    if(feed == null)
                    {
                        feed = downloaded;
                        ModuleRegistry.getInstance().getDatabase().getHelper().getDao(Feed.class).create(downloaded);
                    }
                    (new FeedEntityRepository(context, feed)).synchronize(downloaded.getEntries(), resultlistener);
                }
                // Also runs when the download carried no Feed but a stored row exists, which still
                // refreshes lastUpdated and the entries.
                if(feed != null)
                {
                    // Entries come from the database, so the feed holds the filtered and sorted
                    // list, not the raw download.
                    feed.setEntries(getFeedEntries(feed));
                    feed.setLastUpdated(new Date());
                    getFeedDao().update(feed);
                }
                if(resultlistener != null)
                    resultlistener.onProgress(feed, Integer.valueOf(feedresult.getFlags()));
            }
        }
        catch(SQLException sqlexception)
        {
            ErrorReporter.report(sqlexception);
            if(resultlistener != null)
                resultlistener.onError(sqlexception, Integer.valueOf(268439569));
        }
        // On a failed download the result ends up carrying the previously stored feed, or null if
        // none was stored.
        if(feedresult != null)
        {
            feedresult.setFeed(feed);
        } else
        {
            // Reached only when a SQLException was thrown before feedresult was assigned.
            feedresult = new FeedResult();
            feedresult.setFlags(0x10000001);
        }
        return feedresult;
    }
}
