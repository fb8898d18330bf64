package com.syrivel.atouch.domain.login;

import com.syrivel.atouch.infrastructure.runtime.ObjectDecorator;

/**
 * Plug-in decorator of the writer that stores a login result.
 */
public interface LoginResultWriterDecorator extends ObjectDecorator<LoginResultWriter> {
}
