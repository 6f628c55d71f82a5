/*
 * Lets the shared helper holder build database helpers from one DatabaseService's settings. The
 * name and version are read on each call, so they must be set first, as DatabaseService.onInit
 * does.
 */
package com.cyvotia.app488826.services;

import android.content.Context;

import com.cyvotia.app488826.db.AppDatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

final class HelperFactory implements OpenHelperManager.SqliteOpenHelperFactory {

	final DatabaseService database;

	HelperFactory(DatabaseService database) {
		this.database = database;
	}

	/**
	 * Each call builds a new AppDatabaseHelper.
	 */
	@Override
	public final OrmLiteSqliteOpenHelper getHelper(Context context) {
		return new AppDatabaseHelper(
			context, database.dbName, database.dbVersion
		);
	}
}
