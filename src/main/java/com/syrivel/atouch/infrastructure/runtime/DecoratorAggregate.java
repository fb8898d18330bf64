package com.syrivel.atouch.infrastructure.runtime;

import java.util.List;

/**
 * This class is an aggregate extension of the decorator design pattern.
 * This way it allow to add a variable number of decorators of the same type.
 */
public class DecoratorAggregate<T> {

    private T objectToDecorate;

    DecoratorAggregate(T object) {
        this.objectToDecorate = object;
    }

    /**
     * Creates a list of decorators from an Interface or an abstract class retrieved by the plugin factory which
     * will help to create the decorator aggregate.
     * the T type represents the type of the object to decorate.
     * Decorator is an ObjectDecorator<T>
     */
    public T withImplementationsOf(Class<? extends ObjectDecorator<T>> klazz) {
        // Decorators wrap in loader order: with A then B the result is B(A(object)). An empty list
        // returns the object unchanged.
        final List<? extends ObjectDecorator<T>> decoratorFactories = PluginFactory.loadImplementationsOf(klazz);

        T decorated = objectToDecorate;

        for (ObjectDecorator<T> decoratorFactory : decoratorFactories) {
            decorated = decoratorFactory.decorate(decorated);
        }

        // Storing the result makes a later call stack onto this chain.
        objectToDecorate = decorated;

        return decorated;
    }

    /**
     * Applies one decorator to the current object without storing it, so repeated calls never
     * accumulate.
     */
    public T with(ObjectDecorator<T> decoratorFactory) {

        T decorated = objectToDecorate;

        decorated = decoratorFactory.decorate(decorated);

        return decorated;
    }
}
