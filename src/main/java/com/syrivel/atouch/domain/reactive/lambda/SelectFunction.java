package com.syrivel.atouch.domain.reactive.lambda;

/**
 * Predicate telling whether a value is selected.
 */
public interface SelectFunction<T> {

    boolean select(T value);
}
