/*
 * Discovers plugin implementations at runtime through ServiceLoader, using this class's class
 * loader wrapped in a ClassLoaderDecorator. Callers can get the first implementation found, the
 * first or a fallback value, or all of them in a list or an ImplementationCollection. Each public
 * method starts a new ServiceLoader lookup, except createAllIntentDecorator, whose list is cached
 * in a static field after the first call. A missing implementation that has no fallback raises a
 * RuntimeException.
 */
package com.syrivel.atouch.infrastructure.runtime;

import com.syrivel.atouch.domain.crashreport.CrashReporterFactory;
import com.syrivel.atouch.domain.smartaction.SmartActionConverterFactory;
import com.syrivel.atouch.domain.survey.FirstTimeSurveyFactory;
import com.syrivel.atouch.infrastructure.android.ClassLoaderDecorator;
import com.syrivel.atouch.infrastructure.android.ad.ImageResourceProviderFactory;
import com.syrivel.atouch.infrastructure.android.preference.PreferenceBuilderFactory;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.infrastructure.android.utils.ClassLoaderUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

/**
 * This utility class will retrieve all the classes on the runtime which has been registered in the META-INF/services
 * folder.
 * Inside the JAR file there will be a file with the name of some interface
 * This name will be the Interface of the factory to retrieve.
 * Inside this file some class name will be write which will be the plugin factory.
 */
public class PluginFactory {

    /**
     * Cache for createAllIntentDecorator; null until the first call fills it, after which that
     * same list is returned.
     */
    private static Iterable<IntentDecorator> intentInterceptors;

    public static FirstTimeSurveyFactory createFirstTimeSurveyFactory() {
        Iterator<FirstTimeSurveyFactory> factories = loadImplementations(FirstTimeSurveyFactory.class);
        // With nothing registered, the NULL constant is returned instead of throwing.
        return newInstance(factories, FirstTimeSurveyFactory.NULL);
    }

    public static Iterable<IntentDecorator> createAllIntentDecorator() {
        if (intentInterceptors != null) {
            return intentInterceptors;
        } else {
            final Iterator<IntentDecorator> mapDecorators = loadImplementations(IntentDecorator.class);
            // The assignment stores the list and returns it in one step; an empty result is cached
            // too, so later calls never look up again.
            return intentInterceptors = getInstances(mapDecorators);
        }
    }

    public static CrashReporterFactory createCrashReporterFactory() {
        Iterator<CrashReporterFactory> factories = loadImplementations(CrashReporterFactory.class);
        return newInstance(factories, CrashReporterFactory.NULL);
    }

    public static List<PreferenceBuilderFactory> createPreferenceBuilderFactories() {
        return getInstances(loadImplementations(PreferenceBuilderFactory.class));
    }

    public static ImageResourceProviderFactory createImageResourceProviderFactory() {
        Iterator<ImageResourceProviderFactory> factories = loadImplementations(ImageResourceProviderFactory.class);
        // Unlike the survey, crash-report and converter factories, this one has no fallback: with
        // nothing registered it throws.
        return getUniqueInstance(factories, ImageResourceProviderFactory.class);
    }

    public static SmartActionConverterFactory newSmartActionUriConverter() {
        Iterator<SmartActionConverterFactory> factories = loadImplementations(SmartActionConverterFactory.class);
        return newInstance(factories, SmartActionConverterFactory.NULL);
    }

    public static <T> T loadSingleImplementationOf(Class<T> klazz) {
        return getUniqueInstance(loadImplementations(klazz), klazz);
    }

    public static <T> T loadSingleImplementationOf(Class<T> klazz, T defaultValue) {
        Iterator<T> iterator = loadImplementations(klazz);
        // First registered implementation, or defaultValue when there is none; any further
        // implementations are never created.
        return iterator.hasNext() ? iterator.next() : defaultValue;
    }

    public static <T> List<T> loadImplementationsOf(Class<T> klazz) {
        return getInstances(loadImplementations(klazz));
    }

    public static <T> ImplementationCollection<T> implementationsOf(Class<T> klazz) {
        // Wraps every found instance, together with the requested class, in an
        // ImplementationCollection.
        return new ImplementationCollection<T>(getInstances(loadImplementations(klazz)), klazz);
    }

    private static <T> Iterator<T> loadImplementations(Class<T> klazz) {
        // The lookup goes through a ClassLoaderDecorator around the loader ClassLoaderUtils gives
        // for this class, so service files are located through that decorated loader.
        ClassLoader decoratedClassLoader = new ClassLoaderDecorator(ClassLoaderUtils.classLoaderFor(PluginFactory.class));
        final ServiceLoader<T> serviceLoader = ServiceLoader.load(klazz, decoratedClassLoader);
        // ServiceLoader iterates lazily: provider classes are loaded and instantiated as the
        // iterator advances, so a broken provider surfaces during hasNext or next rather than
        // here.
        return serviceLoader.iterator();
    }

    /**
     * Takes the first implementation only; with two registered, the first in iteration order wins.
     */
    private static <T> T getUniqueInstance(Iterator<T> iterator, Class<T> klazz) {
        if (iterator.hasNext()) {
            return iterator.next();
        } else {
            throw new RuntimeException("CRITICAL ERROR : Cannot load Plugin Factories of class [" + klazz.getName() + "]");
        }
    }

    private static <T> T newInstance(Iterator<T> factories, T defaultValue) {
        if (factories.hasNext()) {
            return factories.next();
        } else {
            return defaultValue;
        }
    }

    /**
     * Drains the iterator, so every registered implementation is instantiated; the result is an
     * empty list, not null, when none are found.
     */
    private static <T> List<T> getInstances(Iterator<T> iterator) {
        List<T> instances = new ArrayList<T>();
        while (iterator.hasNext()) {
            instances.add(iterator.next());
        }
        return instances;
    }
}
