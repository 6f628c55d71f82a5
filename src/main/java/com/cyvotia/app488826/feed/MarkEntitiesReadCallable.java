/*
 * Marks a batch of stored entries as read. Each entry is looked up with its URL as the entity id
 * and stamped with the current time. Only updates that change exactly one row are counted, and
 * URLs with no stored entity are skipped. The repository's delete runs this in one transaction.
 */
package com.cyvotia.app488826.feed;

import com.cyvotia.app488826.feed.components.Entity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.Callable;

final class MarkEntitiesReadCallable implements Callable {
    final FeedEntityRepository owner;
    final Collection entities;
    
    MarkEntitiesReadCallable(FeedEntityRepository feedEntityRepository, Collection items) {
        owner = feedEntityRepository;
        entities = items;
    }
    
    public final Object call() throws SQLException {
        int completed = 0;
        boolean updateStatus;
        
        // The elements must be URL strings; any other type fails the cast.
        for (String url : (Collection<String>) entities) {
            updateStatus = false;
            Entity e = (Entity) owner.entityDao.queryForId(url);
            
            if (e != null) {
                // status 1 marks the entry as read
                e.setStatus(1);
                // Each entry takes the clock at update time, not the stepped times used by the
                // insert and update callables.
                e.setDateModified(new Date());
                updateStatus = owner.entityDao.update(e) == 1;
            }            
            
            if (updateStatus) {
                completed++;
            }
        }
        
        return completed;
    }
}
