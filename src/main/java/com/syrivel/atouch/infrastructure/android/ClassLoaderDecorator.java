package com.syrivel.atouch.infrastructure.android;

/**
 * Class loader that delegates every class and resource lookup to the wrapped loader, so
 * ServiceLoader finds the META-INF/services entries packaged with the application.
 */
public class ClassLoaderDecorator extends ClassLoader {

    public ClassLoaderDecorator(ClassLoader classLoader) {
        super(classLoader);
    }
}
