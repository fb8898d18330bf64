/*
 * Declares the operations on one SQLite database: raw cursor queries with or without selection
 * arguments, statement execution with bound arguments, and single-value lookups.
 */
package com.syrivel.android.core.db.dataprovider;

import android.content.Context;
import android.database.Cursor;

/**
 * Queries on one SQLite database.
 */
public interface IDataProvider {

    Cursor rawQuery(String sql);

    Cursor rawQuery(String sql, String[] selectionArgs);

    void execSQL(Context context, String sql, Object... bindArgs);

    void quietExecSQL(Context context, String sql, Object... bindArgs);

    long simpleQueryForLong(Context context, String sql);

    String simpleQueryForString(Context context, String sql);
}
