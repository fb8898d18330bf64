/*
 * Binds the abstract database to an Android context. Revision streams are handed to the database
 * service to run inside one transaction, and single-value queries run through the query factory's
 * show-data query and return its string result.
 */
package com.syrivel.infrastructure.database;

import android.content.Context;

import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.database.api.SQLiteAbstractDatabase;
import com.syrivel.database.api.exception.DatabaseException;
import com.syrivel.database.api.exception.DatabaseQueryException;
import com.syrivel.database.api.revision.DatabaseRevisionsStreamReader;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

public class DeviceSQLDatabase extends SQLiteAbstractDatabase {

    private Context context;

    public DeviceSQLDatabase(Context context) {
        this.context = context;
    }

    @Override
    protected void execTransactionally(DatabaseRevisionsStreamReader revisionsStreamReader) throws DatabaseException {
        DatabaseService.executeQueriesInTransaction(context, revisionsStreamReader);
    }

    @Override
    public String execForString(String query) throws DatabaseQueryException {
        return SQLiteQueryFactory.buildShowDataQuery(context, query).execForString();
    }
}
