/*
 * Builds a dynamic proxy that runs resolved commands before each call to a wrapped object.
 * createProxy puts an instance behind a single interface. Every call through the proxy enters
 * invoke, which asks MethodCommandResolver for the commands matching the method and its arguments,
 * runs them in order, and then forwards the call to the wrapped object.
 */
package com.syrivel.domain.proxy;

import com.syrivel.domain.command.Command;
import com.syrivel.domain.commandresolver.MethodCommandResolver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Annotation handler for command.
 */
public class AnnotationInvocationHandler implements InvocationHandler {

    private Object wrappedObject;
    private MethodCommandResolver methodCommandResolver;

    public AnnotationInvocationHandler(Object wrappedObject, MethodCommandResolver methodCommandResolver) {
        this.wrappedObject = wrappedObject;
        this.methodCommandResolver = methodCommandResolver;
    }

    public static <U, T extends U> T createProxy(T objectInstance, Class<U> objectInterface, MethodCommandResolver methodCommandResolver) {
        T obj = (T) Proxy.newProxyInstance(
                objectInstance.getClass().getClassLoader(),
                new Class<?>[] { objectInterface },
                new AnnotationInvocationHandler(objectInstance, methodCommandResolver));
        return obj;
    }

    @Override
    public Object invoke(Object o, Method method, Object[] args) throws Throwable {

        // Commands run before the target method, so their effects are in place when it executes;
        // an exception from a command stops the call.
        for (Command command : methodCommandResolver.resolveCommands(method, args)) {
            command.execute();
        }

        Object obj;
        try {
            obj = method.invoke(wrappedObject, args);
        } catch (InvocationTargetException e) {
            // Reflection wraps the target's exceptions; rethrowing the cause lets the caller see
            // the original exception as if no proxy were there.
            throw e.getCause();
        }
        return obj;
    }

}
