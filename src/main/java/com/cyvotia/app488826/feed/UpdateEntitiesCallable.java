/*
 * Writes back a batch of entities inside the repository's update transaction. Each entity is
 * stamped with a modification time, and only updates that affect exactly one row are counted.
 */
package com.cyvotia.app488826.feed;

import com.cyvotia.app488826.feed.components.Entity;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.concurrent.Callable;

final class UpdateEntitiesCallable implements Callable {
    final FeedEntityRepository owner;
    final Collection entities;
    
    UpdateEntitiesCallable(FeedEntityRepository feedEntityRepository, Collection items) {
        owner = feedEntityRepository;
        entities = items;
    }
    
    public final Object call() throws SQLException {
        int completed = 0;
        Calendar now = Calendar.getInstance();
        
        for (Entity e : (Collection<Entity>) entities) {
            // Times step one second per entity from now, so the third entity gets now plus three
            // seconds and the batch keeps its order.
            now.add(Calendar.SECOND, 1);
            e.setDateModified(now.getTime());
            boolean updated = owner.entityDao.update(e) == 1;
            if (updated) {
                completed++;
            }
        }
        
        return completed;
    }
}
