/*
 * Static helpers for the local show databases. They create one database per supported locale, run
 * a stream of SQL statements inside one transaction, read the last synced revision, and check
 * whether synced data is present. resolveLastDatabaseRevision turns any query failure into
 * revision 0, whereas databaseIsLoaded first checks that the database file exists before querying.
 */
package com.syrivel.android.core.service;

import android.content.Context;
import android.text.TextUtils;

import com.syrivel.android.R;
import com.syrivel.android.core.db.SQLiteTransaction;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.data.local.LocaleUtils;
import com.syrivel.database.api.revision.DatabaseRevisionsStreamReader;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import timber.log.Timber;

public class DatabaseService {

    public static void createShowDatabase(Context context) throws Exception {

        try {

            // Each supported locale gets its own database, keyed by the locale's string form. An
            // IOException for one locale ends the loop, so the remaining locales are not created.
            for (Locale locale : ShowUtils.INSTANCE.getShowSupportedLocales()) {
                DataProviderFactory.getShowDatabase(context, LocaleUtils.localeToString(locale))
                        .createDataBase(context, LocaleUtils.localeToString(locale));
            }
        } catch (IOException e) {
            // Only IOException is wrapped as unchecked here. Other exceptions leave the method
            // directly, as its throws clause allows.
            throw new RuntimeException("Error creating database", e);
        }
    }

    public static void executeQueriesInTransaction(Context context, final DatabaseRevisionsStreamReader reader) {
        new SQLiteTransaction(context).execute(
                database -> {
                    // Statements are read one by one until the reader returns null or an empty
                    // string, and each runs on the same transactional database.
                    while (true) {
                        String query = reader.read();
                        if (TextUtils.isEmpty(query)) {
                            break;
                        }
                        try {
                            database.execSQL(query);
                        } catch (Exception e) {
                            Timber.e(e, "ERROR executing SQL query [%s]", query);
                            // After logging the failing statement, the exception is rethrown so it
                            // leaves the loop and reaches SQLiteTransaction instead of being
                            // swallowed.
                            throw e;
                        }
                    }
                }
        );
    }

    public static int resolveLastDatabaseRevision(Context context) {
        int lastDataRevision;
        try {
            // The long result is narrowed to int. Any exception from building or running the query
            // yields revision 0.
            lastDataRevision = (int) SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context,
                    R.string.sql_req_select_last_rev_sync).execForLong();
        } catch (Exception e) {
            // No synced revision available: start from revision 0.
            lastDataRevision = 0;
        }
        return lastDataRevision;
    }

    public static boolean databaseIsLoaded(Context context) {
        File rootFile = context.getDatabasePath(DataProviderFactory.getDatabase(context));
        boolean result = false;
        // The query runs only when the database file exists, so a missing file gives false without
        // querying. A result other than exactly 1 also gives false.
        if (FileUtil.fileExist(rootFile.getAbsolutePath())) {
            int value = (int) SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context,
                    R.string.sql_req_check_synced_revision_exist).execForLong();
            if (value == 1) {
                result = true;
            }
        }
        return result;
    }
}
