package com.syrivel.atouch.infrastructure.runtime;

import com.syrivel.atouch.domain.login.LoginProviderFactory;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.atouch.domain.smartaction.SmartActionFactoryDecorator;
import com.syrivel.atouch.infrastructure.android.decorator.LoginProviderFactoryDecorator;

/**
 * Plugin abstract factory implementation.
 * Used to retrieve the instance of a specific factory created via the PluginFactory to instantiate
 * a specific object.
 * the newXXXFactory() method will specify the type of object to create.
 */
public abstract class PluginAbstractFactory {

    /**
     * Each call loads new instances; nothing is cached here.
     */
    public static LoginProviderFactory newLoginProvider() {
        return loadUniqueInstance(LoginProviderFactory.class, LoginProviderFactoryDecorator.class);
    }

    public static SmartActionFactory newSmartActionFactory() {
        return loadUniqueInstance(SmartActionFactory.class, SmartActionFactoryDecorator.class);
    }

    /**
     * Only the first entry of the collection is returned, and any other registered factory
     * implementations are ignored.
     */
    private static <T> T loadUniqueInstance(Class<T> factoryClazz, Class<? extends ObjectDecorator<T>> decoratorClazz) {
        return loadAllInstance(factoryClazz, decoratorClazz).first();
    }

    /**
     * Every implementation of factoryClazz registered under META-INF/services is instantiated,
     * then passed through decorateWith with the decorator type.
     */
    private static <T> ImplementationCollection<T> loadAllInstance(Class<T> factoryClazz, Class<? extends ObjectDecorator<T>> decoratorClazz) {
        return PluginFactory.implementationsOf(factoryClazz).decorateWith(decoratorClazz);
    }
}
