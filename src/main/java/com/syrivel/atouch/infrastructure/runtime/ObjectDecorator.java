package com.syrivel.atouch.infrastructure.runtime;

/**
 * Plug-in decorator: wraps an object of type T and returns the decorated one.
 */
public interface ObjectDecorator<T> {

    T decorate(T object);
}
