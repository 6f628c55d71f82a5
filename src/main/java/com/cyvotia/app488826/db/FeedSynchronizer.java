/*
 * Reconciles a collection of remote items with local storage. Subclasses supply the local items
 * and the matching ids. synchronize sorts remote items into insert or update and leftover locals
 * into delete, then calls the matching subclass writer once for each non-empty group. A percentage
 * message is sent after each item is sorted.
 */
package com.cyvotia.app488826.db;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.cyvotia.app488826.listener.TextListener;

public abstract class FeedSynchronizer {
	
	public final SyncResult synchronize(Collection items, TextListener callback){
		
		SyncResult result = new SyncResult();
		
		List insert;
		List update;
		List delete;
		
		//extract new items and old items that are out of date out
		Collection matchedIds = findMatches(items);
		Collection local = getLocalItems();
		
		Collection previous;
		if(local != null && matchedIds != null){
			// Mutates the collection from getLocalItems, which must be mutable and non-null
			// because previous.size() is read below; what remains are local items with no remote
			// match.
			local.removeAll(matchedIds);
			previous = local;
		} else {
			previous = local;
		}
		
		int previousCount = previous.size();
		// Example: 3 remote items matching 2 of 4 locals leave previous at 2 and give totalChanges
		// 5, so the messages run from 20% to 100%.
		int totalChanges = items.size() + previousCount;
		
		insert = new LinkedList();
		update = new LinkedList();
		delete = new LinkedList();
		
		//categorize items to be inserted or updated based on whether or not they're found in the locals remote ids
		if((matchedIds != null && matchedIds.size() > 0)){
			for(Iterator i = items.iterator(); i.hasNext();) {
				Identifiable item = (Identifiable)i.next();
				Object id = item.getIdentifier();
				if(!matchedIds.contains(id)){
					insert.add(item);
				} else {
					update.add(item);
				}
				// Removing the id means a duplicate remote id is updated the first time and
				// inserted the second.
				matchedIds.remove(id);
				result.processed++;
				reportProgress(result, callback, totalChanges);
			}

			matchedIds.clear();
		} else {
			//already removed matched
			for(Iterator i = items.iterator(); i.hasNext();) {
				Identifiable item = (Identifiable)i.next();
				insert.add(item);
				result.processed++;
				reportProgress(result, callback, totalChanges);
			}
		}
		
		///Any IDs left over are local objects that should be deleted
		if(previous.size() > 0){
			for (Iterator i = previous.iterator(); i.hasNext();) {
				Object item = i.next();
				delete.add(item);
				result.processed++;
				reportProgress(result, callback, totalChanges);
			}
		}
		
		if(insert.size() > 0){
			result.added = insert(insert);
		}
		if(update.size() > 0){
			result.updated = update(update);
		}
		if(delete.size() > 0){
			result.deleted = delete(delete);
		}

		return result;
	}

	/**
	 * totalChanges is positive whenever this runs, because each call follows an item already
	 * counted in it.
	 */
	private static void reportProgress(SyncResult result, TextListener callback, int totalChanges) {
		if(callback != null){
			callback.onMessage("Updating..." + String.valueOf(Math.round(((float)result.processed / (float)totalChanges) * 100.0f)) + "%");
		}
	}
	public abstract Collection getLocalItems();
	public abstract Collection findMatches(Collection remoteItems);
	public abstract int update(Collection items);
	public abstract int insert(Collection items);
	public abstract int delete(Collection items);
}
