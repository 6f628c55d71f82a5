/*
 * Opens the app's ORMLite database and starts a PruneEntriesTask in the background. onInit reads
 * the database name and version from the settings config, registers a HelperFactory that reads
 * those two fields back, and asks the shared helper holder for a helper; init succeeds only if a
 * helper comes back. onRelease works in reverse: it cancels the prune task, releases the holder
 * and clears the DAO cache.
 */
package com.cyvotia.app488826.services;

import android.content.Context;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.db.DatabaseHelperHolder;
import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.feed.PruneEntriesTask;
import com.cyvotia.app488826.utils.Codec;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

import java.io.IOException;

public final class DatabaseService extends BaseModule {
    private PruneEntriesTask pruneTask;
	private OrmLiteSqliteOpenHelper helper;
	
	String dbName;
	int dbVersion;
	
	private boolean inMemory = false;

	public DatabaseService() {
	    pruneTask = null;
	}

	/**
	 * Reports the module as inactive whatever state init left it in.
	 */
	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	protected boolean onInit(Context context) {
		// The version falls back to 1 when the config has no "db.version".
		dbVersion = ModuleRegistry.getInstance().getSettings().getConfigStore().getInt(
			"db.version", 1
		);
		
		// Encoding a random number gives each init its own database name.
		if (inMemory) {
			dbName = Codec.encode(String.valueOf(Math.random()).getBytes());
		} else {
			dbName = ModuleRegistry.getInstance().getSettings().getConfigStore().getProperty(
				"db.name", "cyvotia.db"
			);
		}	
		
		// The factory must be registered before getHelper so that the holder builds the helper
		// from the name and version just set.
		HelperFactory creator = new HelperFactory(this);
		DatabaseHelperHolder.getInstance().setHelperFactory(creator);
		helper = DatabaseHelperHolder.getInstance().getHelper(context);
		
		// Pruning runs only for a persistent database. Any earlier task is cancelled first, so
		// repeated inits never leave two tasks running.
		if ((helper != null) && (!inMemory)) {
		    if (pruneTask != null)
		        pruneTask.cancel(true);
		    
		    pruneTask = new PruneEntriesTask();
		    pruneTask.execute(context);
		}
		
		return helper != null;
	}

	/**
	 * Failures while stopping or releasing are reported, not thrown. The DAO cache is cleared
	 * whether or not the release succeeded.
	 */
	@Override
	protected void onRelease(Context context) throws IOException {
		try {
		    if (pruneTask != null) {
		        pruneTask.cancel(true);
		        pruneTask = null;
		    }
		    
	        DatabaseHelperHolder.getInstance().release();
	    } catch (Exception t) {
	    	ErrorReporter.report(t);
	    } finally {
	    	DaoManager.clearCache();
	    }
		
		super.onRelease(context);
	}

    public final OrmLiteSqliteOpenHelper getHelper() {
    	return helper;
    }
}
