package com.syrivel.atouch.infrastructure.runtime;

import com.syrivel.atouch.domain.reactive.lambda.SelectFunction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The plug-in implementations of one interface, in ServiceLoader order.
 */
public class ImplementationCollection<T> extends ArrayList<T> {

    private final Class<T> klazz;

    public ImplementationCollection(List<T> implementations, Class<T> klazz) {
        super(implementations);
        this.klazz = klazz;
    }

    /**
     * Returns one T that forwards each call to every implementation in order and returns the
     * last result. With no implementation a call does nothing and returns null.
     */
    public T each() {
        return klazz.cast(Proxy.newProxyInstance(klazz.getClassLoader(), new Class<?>[]{klazz}, (proxy, method, args) -> {
            Object result = null;
            for (T implementation : this) {
                try {
                    result = method.invoke(implementation, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
            return result;
        }));
    }

    /**
     * Throws IndexOutOfBoundsException when there is no implementation.
     */
    public T first() {
        return get(0);
    }

    public T first(T defaultValue) {
        return isEmpty() ? defaultValue : get(0);
    }

    public ImplementationCollection<T> select(SelectFunction<T> selectFunction) {
        List<T> selected = new ArrayList<>();
        for (T implementation : this) {
            if (selectFunction.select(implementation)) {
                selected.add(implementation);
            }
        }
        return new ImplementationCollection<>(selected, klazz);
    }

    /**
     * Wraps every implementation with all the registered decorators of the given type.
     */
    public ImplementationCollection<T> decorateWith(Class<? extends ObjectDecorator<T>> decoratorClazz) {
        List<T> decorated = new ArrayList<>();
        for (T implementation : this) {
            decorated.add(new DecoratorAggregate<>(implementation).withImplementationsOf(decoratorClazz));
        }
        return new ImplementationCollection<>(decorated, klazz);
    }
}
