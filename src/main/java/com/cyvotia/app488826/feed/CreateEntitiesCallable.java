/*
 * Inserts a batch of entities and links each one to the owning repository's feed, using that
 * repository's DAOs and feed fields. It returns how many entities had both writes affect exactly
 * one row. The repository's insert runs it inside one transaction.
 */
package com.cyvotia.app488826.feed;

import com.cyvotia.app488826.feed.components.Entity;
import com.cyvotia.app488826.feed.components.FeedEntity;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.concurrent.Callable;

final class CreateEntitiesCallable implements Callable {
    final FeedEntityRepository owner;
    final Collection entities;
    
    CreateEntitiesCallable(FeedEntityRepository feedEntityRepository, Collection items) {
        owner = feedEntityRepository;
        entities = items;
    }
    
    public final Object call() throws SQLException {
        int completed = 0;
        Calendar now = Calendar.getInstance();
        
        for (Entity e : (Collection<Entity>) entities) {
            boolean writeSuccess = true;
            // Each entity gets a creation time one second after the previous one, so the batch
            // keeps its order by date; the first entity gets now plus one second.
            now.add(Calendar.SECOND, 1);
            e.setDateCreated(now.getTime());
            writeSuccess = owner.entityDao.create(e) == 1;
            
            FeedEntity link = new FeedEntity();
            link.setFeed(owner.feed);
            link.setEntity(e);
            // The &= keeps an entity whose own insert failed from being counted, even if its link
            // row succeeds.
            writeSuccess &= owner.feedEntityDao.create(link) == 1;
            
            if (writeSuccess) {
                completed++;
            }
        }
        
        return completed;
    }
}
