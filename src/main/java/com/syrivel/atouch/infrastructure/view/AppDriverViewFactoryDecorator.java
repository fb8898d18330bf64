package com.syrivel.atouch.infrastructure.view;

import com.syrivel.atouch.infrastructure.runtime.ObjectDecorator;

/**
 * Plug-in (META-INF/services) that wraps the page item factory to build item kinds of its own.
 */
public interface AppDriverViewFactoryDecorator extends ObjectDecorator<AppDriverViewFactory> {
}
