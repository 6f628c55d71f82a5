/*
 * Stores the entries of one feed through ORMLite. The Entity table holds entries keyed by URL, and
 * FeedEntity rows link them to feeds. The class answers which URLs are stored for this feed and
 * which URLs of a batch already exist at all. It applies inserts, updates and read-marking as
 * single transactions through the package's three callables, which read the entityDao,
 * feedEntityDao and feed fields directly. Each SQL failure is reported and becomes a null or zero
 * result instead of being thrown.
 */
package com.cyvotia.app488826.feed;

import android.content.Context;

import com.cyvotia.app488826.db.DatabaseHelperHolder;
import com.cyvotia.app488826.db.FeedSynchronizer;
import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.feed.components.Entity;
import com.cyvotia.app488826.feed.components.Feed;
import com.cyvotia.app488826.feed.components.FeedEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class FeedEntityRepository extends FeedSynchronizer {
    private TransactionManager transactions; 
    /**
     * Package-private so the callables share the same DAOs and feed.
     */
    Dao entityDao;
    Dao feedEntityDao;
    Feed feed;
    private OrmLiteSqliteOpenHelper helper;
    /**
     * The raw query in findMatches writes its values inline, so it passes no bind arguments.
     */
    private static final String[] EMPTY_ARGS = new String[0];
    
    public FeedEntityRepository(Context context, Feed feed) throws SQLException {
        helper = DatabaseHelperHolder.getInstance().getHelper(context);
        entityDao = helper.getDao(Entity.class);
        feedEntityDao = helper.getDao(FeedEntity.class);
        this.feed = feed;
        transactions = new TransactionManager(helper.getConnectionSource());
    }
        
    @Override
    public final Collection getLocalItems() {
        GenericRawResults results = null;
        Set urls = null;
        List<String[]> res;
        try {
            // Joining through FeedEntity limits the URLs to those linked to this feed's id.
            results = entityDao.queryRaw("SELECT E.url FROM Entity E INNER JOIN FeedEntity FE ON FE.entity_id = E.url INNER JOIN Feed F ON F.id = FE.feed_id WHERE F.id=?", String.valueOf(feed.getId()));
            // If queryRaw throws, urls is still null and null is returned; a later failure returns
            // the set built so far.
            urls = new TreeSet();
            
            res = results.getResults();
            
            for (String[] row : res) {
                urls.add(row[0]);
            }
        } catch (SQLException e) {
            ErrorReporter.report(e);
        } finally {
            if (results != null) {
                try {
                    results.close();
                } catch (SQLException e) {
                    ErrorReporter.report(e);
                }
            }
        }
        
        return urls;
    }
    
    @Override
    public final Collection findMatches(Collection entities) {
        GenericRawResults results = null;
        Set<String> urls = null;
        StringBuilder q;
        
        // Null or empty input returns null without querying, the same value a failed query gives.
        if (entities != null && entities.size() > 0) {
            try {
                q = new StringBuilder();
                q.append("SELECT E.url FROM Entity E WHERE E.url IN (");
                
                int count = 0;
                // URLs a and it's produce IN ('a','it''s'); a null URL becomes the literal text
                // null.
                for (Entity entity : (Collection<Entity>) entities) {
                    if (count > 0) {
                        q.append(",");
                    }
                    q.append("'");
                    // quotes are doubled so a URL cannot end the SQL literal
                    q.append(String.valueOf(entity.getUrl()).replace("'", "''"));
                    q.append("'");
                    count++;
                }
                q.append(")");
                results = entityDao.queryRaw(q.toString(), EMPTY_ARGS);
                urls = new TreeSet<String>();
                
                // URLs are matched against every stored entity, not only those linked to this
                // feed.
                for (String[] row : (List<String[]>) results.getResults()) { 
                    urls.add(row[0]);
                }
            } catch (SQLException e) {
                ErrorReporter.report(e);
            } finally {
                if (results != null) {
                    try {
                        results.close();
                    } catch (SQLException e) {
                        ErrorReporter.report(e);
                    }
                }
            }
        }
        
        return urls;
    }
    
    @Override
    public final int update(Collection entities) {
        int completed = 0;
        
        if (entities != null) {
            try {
                // callInTransaction commits when the callable returns and rolls back if it throws,
                // so a failure leaves no partial batch and returns 0.
                completed = (Integer) transactions.callInTransaction(new UpdateEntitiesCallable(this, entities));
            } catch (SQLException e) {
                ErrorReporter.report(e);
            }
        }
        
        return completed;
    }

    @Override
    public final int insert(Collection entities) {
        int completed = 0;
        
        if (entities != null) {
            try {
                completed = (Integer) transactions.callInTransaction(new CreateEntitiesCallable(this, entities));
            } catch (SQLException e) {
                ErrorReporter.report(e);
            }
        }
        
        return completed;
    }

    /**
     * No rows are removed here. The collection holds URL strings, and each stored entity among
     * them is marked read with status 1.
     */
    @Override
    public final int delete(Collection entities) {
        int completed = 0;
        
        if (entities != null) {
            try {
                completed = (Integer) transactions.callInTransaction(new MarkEntitiesReadCallable(this, entities));
            } catch (SQLException e) {
                ErrorReporter.report(e);
            }
        }
        
        return completed;
    }
}
