package com.syrivel.database.api;

import com.syrivel.database.api.exception.DatabaseException;
import com.syrivel.database.api.exception.DatabaseQueryException;
import com.syrivel.database.api.revision.DatabaseRevisionsStreamReader;

import java.io.InputStream;

/**
 * A SQLite database that revision streams (SQL statements, see DatabaseRevisionsStreamReader) are
 * applied to, all statements of one stream in one transaction.
 */
public abstract class SQLiteAbstractDatabase {

    public void applyRevisions(InputStream revisions) throws DatabaseException {
        execTransactionally(new DatabaseRevisionsStreamReader(revisions));
    }

    protected abstract void execTransactionally(DatabaseRevisionsStreamReader revisionsStreamReader) throws DatabaseException;

    public abstract String execForString(String query) throws DatabaseQueryException;
}
