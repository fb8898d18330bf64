/*
 * Checked exception, so callers must handle or declare database failures.
 */
package com.syrivel.database.api.exception;

/**
 * A database operation failed.
 */
public class DatabaseException extends Exception {

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
