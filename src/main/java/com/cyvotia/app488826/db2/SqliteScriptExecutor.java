/*
 * Binds the script runner to one SQLiteDatabase. Queries go through rawQuery and are wrapped in a
 * CursorRowSet; updates and inserts each compile the text into a SQLiteStatement, execute it and
 * close it.
 */
package com.cyvotia.app488826.db2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * This is the SQLite implementation of ScriptRunner
 *
 * @see ScriptRunner
 */
public final class SqliteScriptExecutor extends AssetScriptLoader {

    private SQLiteDatabase database;

    public SqliteScriptExecutor(SQLiteDatabase database, String assetName) {
        super(assetName);
        this.database = database;
    }

    public final QueryResult query(String input) {
        Cursor cursor = this.database.rawQuery(input, null);
        return new CursorRowSet(cursor);
    }

    public final void executeUpdate(String input) {
        // compileStatement accepts a single SQL statement. The finally closes it even when execute
        // throws, and that exception reaches the per-statement catch in runStatements.
        SQLiteStatement statement = this.database.compileStatement(input);
        try {
            statement.execute();
        } finally {
            statement.close();
        }
    }

    public final void executeInsert(String input) {
        // Same path as executeUpdate; no row id is read back from the insert.
        SQLiteStatement statement = this.database.compileStatement(input);
        try {
            statement.execute();
        } finally {
            statement.close();
        }
    }
}
