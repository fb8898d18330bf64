package com.syrivel.atouch.infrastructure.android.exception;

/**
 * Thrown by a startup task that cannot complete; the remaining startup tasks are skipped.
 */
public class UnableToStartApplicationException extends Exception {
}
