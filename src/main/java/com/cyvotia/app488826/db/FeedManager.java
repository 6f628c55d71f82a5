/*
 * Serves feeds from FeedLoader's store. Synchronous lookups report SQL errors and return null.
 * loadFeed runs a FeedLoadTask in the background and keeps at most one running, cancelling the
 * previous one first.
 */
package com.cyvotia.app488826.db;

import android.content.Context;

import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.feed.FeedLoader;
import com.cyvotia.app488826.feed.FeedRepository;
import com.cyvotia.app488826.feed.components.Entity;
import com.cyvotia.app488826.feed.components.Feed;
import com.cyvotia.app488826.listener.ResultListener;

import java.sql.SQLException;

public final class FeedManager implements FeedRepository {
    private Context context;
	private FeedLoadTask fetchTask;

	/**
	 * With metaOnly false the feed's entries are fetched and attached; a missing feed returns null
	 * without an entries query.
	 */
	static Feed readFeed(String feedUrl, boolean metaOnly) throws SQLException {
        Feed feed = FeedLoader.getInstance().findFeed(feedUrl);
        if (feed != null && !metaOnly) {
            feed.setEntries(FeedLoader.getInstance().getFeedEntries(feed));
        }
        return feed;
    }

    public FeedManager(Context c){
        this.context = c;
    }

    @Override
    public final Feed getFeed(String url) {
        Feed feed = null;
        try {
            feed = FeedManager.readFeed(url, false);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return feed;
    }

    @Override
    public final Feed fetchFeed(String feedUrl) {
        Feed feed = null;
        try {
            // Passes metaOnly true, so no entries query runs.
            feed = FeedManager.readFeed(feedUrl, true);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return feed;
    }

    @Override
    public final Entity findEntity(String feedUrl, String id) {
        try {
            // Looks up by id alone; feedUrl is not used.
            return FeedLoader.getInstance().findEntity(id);
        } catch (SQLException e) {
            ErrorReporter.report(e);
        }
        return null;
    }

	@Override
	public final void loadFeed(String feedUrl, ResultListener callback) {
		// Cancelling with interruption makes AsyncTask skip the old task's onPostExecute, so its
		// listener receives no final result or error from that run.
		if(fetchTask != null){
			cancel();
		}
		fetchTask = new FeedLoadTask(this, context, callback);
		fetchTask.execute(new String[]{feedUrl});
	}

	@Override
	public final void cancel() {
		if(fetchTask != null){
			fetchTask.cancel(true);
			fetchTask = null;
		}
	}

}
