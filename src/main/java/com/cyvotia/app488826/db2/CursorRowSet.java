/*
 * Wraps an Android Cursor as a QueryResult. Each read takes column index 1 of the current row and
 * then advances the cursor, so every read consumes one row and updates whether a current row
 * remains.
 */
package com.cyvotia.app488826.db2;

import android.database.Cursor;

public final class CursorRowSet extends QueryResult {

    private boolean hasCurrentRow = false;
    private Cursor cursor;

    public CursorRowSet(Cursor cursor) {
        this.cursor = cursor;
        // moveToFirst returns false on an empty cursor, so hasRows is false before any read is
        // attempted.
        this.hasCurrentRow = cursor.moveToFirst();
    }

    public final boolean hasRows() {
        return hasCurrentRow;
    }

    public final boolean readBoolean() {
        boolean value = (this.cursor.getInt(1) == 1);
        // After the last row, moveToNext returns false, so hasRows turns false once every row has
        // been read.
        this.hasCurrentRow = cursor.moveToNext();
        return value;
    }

    public final long readLong() {
        long value = this.cursor.getLong(1);
        this.hasCurrentRow = cursor.moveToNext();
        return value;
    }

    public final boolean hasColumn(String columnName) {
        int index = this.cursor.getColumnIndex(columnName);
        return (index >= 0);
    }

    public final void close() {
        this.cursor.close();
    }

}
