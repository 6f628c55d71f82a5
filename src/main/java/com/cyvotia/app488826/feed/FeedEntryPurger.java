/*
 * Deletes stored feed entries by URL as a Callable and returns how many entity rows were removed.
 * For each URL in the set it first deletes the link rows whose entity_id matches, then the entity
 * rows whose url matches, using the DAOs held by the cleaner.
 */
package com.cyvotia.app488826.feed;

import com.cyvotia.app488826.services.LoggerModule;
import com.j256.ormlite.stmt.PreparedDelete;

import java.sql.SQLException;
import java.util.Set;
import java.util.concurrent.Callable;

final class FeedEntryPurger implements Callable
{
    final EntryCleaner cleaner;
    final Set ids;

    FeedEntryPurger(EntryCleaner entrycleaner, Set urls)
    {
        cleaner = entrycleaner;
        ids = urls;
    }

    @Override
    public final Object call()
            throws SQLException
    {
        int i = 0;
        for(String s : (Set<String>)ids)
        {
            LoggerModule.getLogger().info((new StringBuilder()).append("FeedEntryPurger purging entry ").append(s).toString());
            cleaner.feedEntityDao.delete((PreparedDelete)cleaner.feedEntityDao.deleteBuilder().where().eq("entity_id", s).prepare());
            // Only entity deletions are counted and link-row counts are discarded, so two URLs
            // that each match one entity return 2.
            i += cleaner.entityDao.delete((PreparedDelete)cleaner.entityDao.deleteBuilder().where().eq("url", s).prepare());
        }
        return Integer.valueOf(i);
    }
}
