package com.syrivel.android.statistics.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syrivel.android.R;
import com.syrivel.android.core.db.dataprovider.DataProvider;

import java.io.IOException;

/**
 * This provider is responsible for statistics db related operations
 */

public class StatisticsDataProvider extends DataProvider {

    private String createEventTable;

    StatisticsDataProvider(Context context, String dbName, String dbPath, int dbVersion) {
        super(context, dbName, dbPath, dbVersion);

        createEventTable = context.getString(R.string.sql_req_create_table_select_event);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        db.execSQL(createEventTable);
    }


    /**
     * Creates an empty database by opening it for writing if it does not exist yet
     */
    @Deprecated
    public synchronized void createDataBase(Context context) throws IOException {
        if (!dbExists()) {
            SQLiteDatabase db = this.getWritableDatabase();
            if (db != null) {
                db.close();
            }
        }

    }

}
