/*
 * Builds the app's SQLite schema through OrmLite by running asset XML scripts: creation runs
 * db_create.xml, and an upgrade to a higher version runs db_update.xml. Script load failures are
 * reported and swallowed, so opening continues with whatever the script managed to apply.
 */
package com.cyvotia.app488826.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app488826.error.ResourceException;
import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.services.LoggerModule;
import com.cyvotia.app488826.db2.SqliteScriptExecutor;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public final class AppDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private String databaseName;

    /**
     * Kept so both callbacks can load the script assets.
     */
    private Context context;

    public AppDatabaseHelper(Context context, String databaseName, int version) {
        super(context, databaseName, null, version);
        this.context = context;
        this.databaseName = databaseName;
    }

    @Override
    public final void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        LoggerModule.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + this.databaseName);

	    SqliteScriptExecutor script = new SqliteScriptExecutor(db, "db_create.xml");
	    try {
		    script.loadFromAssets(context);
	    } catch (ResourceException e) {
		    ErrorReporter.report(e);
	    }

        // With oldVersion 1 and newVersion 0 the version test in onUpgrade fails, so this call
        // only logs and db_update.xml does not run here.
        onUpgrade(db, connectionSource, 1, 0);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        LoggerModule.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");
        //apply the update scripts from db_update.xml
        if (newVersion > oldVersion) { //if we're upgrading
            SqliteScriptExecutor script = new SqliteScriptExecutor(db, "db_update.xml");
	        try {
		        script.loadFromAssets(context);
	        } catch (ResourceException e) {
		        ErrorReporter.report(e);
	        }
        }

    }
}
