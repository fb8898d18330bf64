package com.syrivel.smartaction.android;

/**
 * A smart action that cannot be resolved or run.
 */
public class SmartActionException extends RuntimeException {

    public SmartActionException(String message) {
        super(message);
    }
}
