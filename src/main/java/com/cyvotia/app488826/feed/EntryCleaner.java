/*
 * Finds the read entries that lie beyond a limit and passes their URLs to FeedEntryPurger in one
 * transaction. trimEntries returns the count that call yields, or 0 when nothing lies beyond the
 * limit. The DAOs are built from the shared database helper and are package-visible.
 */
package com.cyvotia.app488826.feed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app488826.db.DatabaseHelperHolder;
import com.cyvotia.app488826.feed.components.Entity;
import com.cyvotia.app488826.feed.components.FeedEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public final class EntryCleaner {
    Dao entityDao;
    Dao feedEntityDao;
    private TransactionManager transactions;
    private OrmLiteSqliteOpenHelper helper;

    public EntryCleaner(Context context) throws SQLException {
        helper = DatabaseHelperHolder.getInstance().getHelper(context);
        entityDao = helper.getDao(Entity.class);
        feedEntityDao = helper.getDao(FeedEntity.class);
        transactions = new TransactionManager(helper.getConnectionSource());
    }

    public final int trimEntries(int max) throws SQLException {
        int count = 0;
        Cursor cursor = null;
        
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // status 1 marks read entries
            cursor = db.rawQuery("SELECT E.url FROM Entity E where E.status=?", new String[] { String.valueOf(1) });
            
            Set<String> records = null;
            
            // With fewer than max read rows there is nothing to trim, and 0 is returned.
            if (cursor.getCount() >= max) {
                // The query has no ORDER BY, so the rows past max are whichever rows SQLite
                // returns last.
                int pos = 0;
                // The cursor moves max+1 times, so with max 100 and 150 rows it stops at index 100
                // and collects rows 100 to 149, 50 URLs; with exactly max rows it ends after the last.
                while (pos <= max && cursor.moveToNext())
                    pos++;

                // After max+1 moves the cursor rests on a row only if more rows follow; with max
                // 100 and 101 rows, exactly one URL is collected.
                if (!cursor.isAfterLast()) {
                    records = new HashSet<String>();

                    // The do-while reads the row the cursor already rests on before it moves on.
                    do {
                        String url = cursor.getString(0);
                        records.add(url);
                    } while (cursor.moveToNext());
                }
            }
            
            // The cursor is closed before the transaction starts; setting it to null stops the
            // finally block from closing it a second time.
            cursor.close();
            cursor = null;
            if (records != null && records.size() > 0) {
                count = (Integer) transactions.callInTransaction(new FeedEntryPurger(this, records));
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return count;
    }
}
