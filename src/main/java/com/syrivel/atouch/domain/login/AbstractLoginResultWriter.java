package com.syrivel.atouch.domain.login;

/**
 * Base of the writers that store a login result (the identity writer and its decorators).
 */
public abstract class AbstractLoginResultWriter implements LoginResultWriter {
}
