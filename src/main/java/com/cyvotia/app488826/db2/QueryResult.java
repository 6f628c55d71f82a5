/*
 * Row-reading contract that ScriptRunner uses to evaluate dependency queries; CursorRowSet
 * implements it.
 */
package com.cyvotia.app488826.db2;

public abstract class QueryResult {

    public abstract boolean hasRows();

    public abstract boolean hasColumn(String columnName);

    public abstract boolean readBoolean();

    public abstract long readLong();

    public abstract void close();

}
