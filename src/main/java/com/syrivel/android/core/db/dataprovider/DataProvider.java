/*
 * Wraps SQLiteOpenHelper around a database that is copied in prebuilt rather than built by schema
 * code. createDataBase copies a released per-language sqlite file to the app's database location,
 * and the create, upgrade and downgrade hooks do nothing. Each query method opens the writable
 * database through the helper and runs raw SQL. On SQL errors, execSQL and the simple-query
 * methods show the message as a toast on the UI thread, log it, and return a default instead of
 * throwing.
 */
package com.syrivel.android.core.db.dataprovider;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.widget.Toast;

import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.common.util.file.FileUtil;

import java.io.File;

import timber.log.Timber;

public class DataProvider extends SQLiteOpenHelper implements IDataProvider {

    private final String databaseName;
    /**
     * Only dbExists reads this path; the copy destination is derived from databaseName instead.
     */
    private final String databasePath;

    protected DataProvider(Context context, String databaseName, String databasePath, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
        this.databaseName = databaseName;
        this.databasePath = databasePath;
    }

    /**
     * Synchronized so two copies on the same instance cannot overlap; any failure is rethrown
     * wrapped with a copy error message.
     */
    public synchronized void createDataBase(Context context, String language) throws Exception {
        try {
            String path = SherpaFileUtils.getReleasedFilePath(context, FileUtil.concatFileName("sqlite", language));
            SherpaFileUtils.copyDatabaseFromPackages(path, context.getDatabasePath(databaseName).getAbsolutePath());
        } catch (Exception e) {
            throw new Exception("Error copying database", e);
        }
    }

    public boolean dbExists() {
        return new File(databasePath).exists();
    }

    /**
     * Empty, so no migration runs when the version number changes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Empty, so when the helper has to create the database file, it ends up with no tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onDowngrade(android.database.
     * sqlite .SQLiteDatabase, int, int)
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * The caller owns the returned cursor and must close it; the database itself stays open inside
     * the helper.
     */
    @Override
    public Cursor rawQuery(String string) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(string, null);
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(sql, selectionArgs);
    }

    @Override
    public void execSQL(final Context context, String sql, Object... bindArgs) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(sql, bindArgs);
        } catch (final SQLException e) {
            // The toast is posted before logging; the exception is swallowed, so callers cannot
            // tell that the statement failed.
            showSqlErrorDialog(context, e);
            Timber.e(e, "Error while executing SQL query : %s", sql);
        }
    }

    @Override
    public void quietExecSQL(final Context context, String sql, Object... bindArgs) {
        // Behaves exactly like execSQL, including the toast on error.
        execSQL(context, sql, bindArgs);
    }

    @Override
    @Deprecated
    public long simpleQueryForLong(final Context context, String sql) {
        // Stays 0 when the statement returns no row or fails, so callers cannot tell those cases
        // from a real 0.
        long result = 0;

        SQLiteDatabase db = null;
        SQLiteStatement query = null;

        try {
            db = this.getWritableDatabase();
            query = db.compileStatement(sql);
            result = query.simpleQueryForLong();
        } catch (SQLiteDoneException ignore) {
            // Some statements return no data

        } catch (SQLiteException e) {
            showSqlErrorDialog(context, e);
            // Unlike the other handlers, this log line does not include the exception or the SQL.
            Timber.e("Error while executing SQL query");
        } finally {
            // The statement is closed on every path, but the database is not, because the helper
            // reuses it.
            if (query != null) {
                query.close();
            }
        }
        return result;
    }

    @Override
    public String simpleQueryForString(final Context context, String sql) {
        // Returned unchanged when there is no row or the query fails.
        String result = "";

        SQLiteStatement query = null;


        try {
            SQLiteDatabase db = this.getWritableDatabase();
            query = db.compileStatement(sql);
            result = query.simpleQueryForString();
        } catch (SQLiteDoneException ignore) {
            // Some statements return no data

        } catch (SQLiteException e) {
            showSqlErrorDialog(context, e);
            Timber.e(e, "Error while executing SQL query");
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return result;
    }

    private void showSqlErrorDialog(final Context context, final SQLException e) {
        // Toasts must be shown on the main thread; posting through the UI handler lets background
        // callers report errors.
        ATouchMainLooper.runOnUiHandler(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show());
    }
}
