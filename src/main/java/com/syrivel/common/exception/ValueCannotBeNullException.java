/*
 * Unchecked; the message is valueName, then " cannot be null. ", then detail.
 */
package com.syrivel.common.exception;

public class ValueCannotBeNullException extends RuntimeException {

    public ValueCannotBeNullException(String valueName, String detail) {
        super(valueName + " cannot be null. " + detail);
    }
}
