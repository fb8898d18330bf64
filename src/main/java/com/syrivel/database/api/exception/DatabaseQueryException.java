package com.syrivel.database.api.exception;

/**
 * A query could not be run or gave no result.
 */
public class DatabaseQueryException extends DatabaseException {

    public DatabaseQueryException(String message, Throwable cause) {
        super(message, cause);
    }
}
