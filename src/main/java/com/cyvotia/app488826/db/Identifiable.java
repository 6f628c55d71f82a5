/*
 * Supplies the id that FeedSynchronizer compares against findMatches results.
 */
package com.cyvotia.app488826.db;

public interface Identifiable {
	Object getIdentifier();
}
