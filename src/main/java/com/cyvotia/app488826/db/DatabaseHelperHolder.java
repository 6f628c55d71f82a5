/*
 * Holds one process-wide OrmLite open helper. It is created lazily on first request from a
 * pluggable factory and closed by release, after which the next getHelper builds a new one.
 */
package com.cyvotia.app488826.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public final class DatabaseHelperHolder {
	private static final DatabaseHelperHolder INSTANCE;
    /**
     * Volatile so the unsynchronized null check in getHelper sees a fully built helper published
     * by another thread.
     */
    private volatile OrmLiteSqliteOpenHelper helper;
    private OpenHelperManager.SqliteOpenHelperFactory helperFactory;

    static {
        INSTANCE = new DatabaseHelperHolder();
    }

    private DatabaseHelperHolder() {
		this.helper = null;
    }

	public static final DatabaseHelperHolder getInstance(){
		return INSTANCE;
	}

    /**
     * Only affects the next helper creation; an existing helper is kept until release.
     */
    public final void setHelperFactory(OpenHelperManager.SqliteOpenHelperFactory helperFactory){
        this.helperFactory = helperFactory;
    }

	/**
	 * The context is used only when the helper is created.
	 */
	public final OrmLiteSqliteOpenHelper getHelper(Context c){
		//only the creation of the helper is synchronized
		if(this.helper == null){
			synchronized(this){
				if(this.helper == null){
                    if(helperFactory == null){
					    helperFactory = new ClassNameProvidedOpenHelperFactory();
                    }
					this.helper = helperFactory.getHelper(c);
				}
			}
		}
		return this.helper;
	}

	public final void release(){
		synchronized(this){
			if(helper != null){
                try {
				    this.helper.close();
                } catch (NullPointerException e){
                    //noop
                }
				this.helper = null;
			}
		}
	}
}
