package com.syrivel.android.infrastructure.content.exception;

/**
 * A content description (contents.xml) that cannot be read.
 */
public class DeserializationException extends RuntimeException {

    public DeserializationException(String message) {
        super(message);
    }
}
