package com.syrivel.android.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syrivel.android.core.db.dataprovider.DataProvider;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * Wrapper to manage a transaction on an android sqlite database.
 * It ensures that the queries present in {@link SQLiteTransactionQueryExecutor} will be run into a transaction.
 */
public class SQLiteTransaction {

    /**
     * This object is used to execute a multitude of requests into the same transaction.
     */
    public interface SQLiteTransactionQueryExecutor {
        void exec(final SQLiteDatabase db) throws Exception;
    }

    /**
     * This flag is shared across calls and reflects only the most recent execute.
     */
    private boolean transactionIsSuccessful = false;
    private final DataProvider databaseProvider;

    public SQLiteTransaction(Context context) {
        databaseProvider = DataProviderFactory.getShowDatabase(context);
    }

    /**
     * Open a new transaction and execute in it the requests described by the {@link SQLiteTransactionQueryExecutor}.
     * This transaction will be committed ({@link SQLiteDatabase#setTransactionSuccessful()}) only if all requests succeed.
     *
     * @param queryExecutor
     */
    public synchronized void execute(SQLiteTransactionQueryExecutor queryExecutor) {
        // The database is opened outside the try, so a failure here reaches the caller and leaves
        // the previous success flag unchanged.
        SQLiteDatabase db = databaseProvider.getWritableDatabase();
        transactionIsSuccessful = false;
        try {
            db.beginTransaction();
            queryExecutor.exec(db);
            // This is reached only after exec returns normally. Any exception skips
            // setTransactionSuccessful, so every statement is rolled back. Errors are logged, not
            // rethrown, so callers must check isSuccessFul.
            transactionIsSuccessful = true;
        } catch (Exception e) {
            transactionIsSuccessful = false;
            Timber.e(e, "SQL transaction cannot be executed.");
        } finally {
            if (transactionIsSuccessful) {
                db.setTransactionSuccessful();
            }
            // This runs on both paths, so the transaction begun above is always closed.
            db.endTransaction();
        }
    }

    public synchronized void execute(String... queries) {
        execute(Arrays.asList(queries));
    }

    /**
     * Queries run in list order, and the first failure rolls back the earlier ones. An empty list
     * commits an empty transaction and reports success.
     */
    public synchronized void execute(final List<String> sqlQueries) {
        SQLiteTransactionQueryExecutor queryExecutor = new SQLiteTransactionQueryExecutor() {
            @Override
            public void exec(SQLiteDatabase db) throws Exception {
                for (String sqlQuery : sqlQueries) {
                    db.execSQL(sqlQuery);
                }
            }
        };
        execute(queryExecutor);
    }

    /**
     * @return true if last transaction succeed, false if the last transaction did not happen or did not succeed.
     */
    public synchronized boolean isSuccessFul() {
        return transactionIsSuccessful;
    }
}
