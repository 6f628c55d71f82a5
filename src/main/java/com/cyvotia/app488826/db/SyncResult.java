/*
 * Per-run counts returned by FeedSynchronizer.synchronize.
 */
package com.cyvotia.app488826.db;

public final class SyncResult {
	public int added;
	public int updated;
	public int deleted;
	/**
	 * Sorted items, including deletes.
	 */
	public int processed;
}
