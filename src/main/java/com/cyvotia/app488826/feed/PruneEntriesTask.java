/*
 * Background task that passes the configured max.entries limit to EntryCleaner.trimEntries and
 * reports any SQL failure.
 */
package com.cyvotia.app488826.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.error.ErrorReporter;

import java.sql.SQLException;

public final class PruneEntriesTask extends AsyncTask {
	@Override
	protected final Object doInBackground(Object[] params) {
		// params[0] must be a Context; any further parameters are ignored.
		return pruneEntries((Context) params[0]);
	}

	private static Void pruneEntries(Context... contexts) {
		try {
			// The limit falls back to 100 when max.entries is unset, and the trimmed count is
			// discarded.
			new EntryCleaner(contexts[0]).trimEntries(ModuleRegistry.getInstance().getSettings().getConfigStore().getInt("max.entries", 100));
		} catch (SQLException e) {
			ErrorReporter.report(e);
		}
		return null;
	}
}
