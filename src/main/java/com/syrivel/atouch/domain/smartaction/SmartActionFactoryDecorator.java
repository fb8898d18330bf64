package com.syrivel.atouch.domain.smartaction;

import com.syrivel.atouch.infrastructure.runtime.ObjectDecorator;

/**
 * Plug-in decorator of the smart action factory.
 */
public interface SmartActionFactoryDecorator extends ObjectDecorator<SmartActionFactory> {
}
