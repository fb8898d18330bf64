/*
 * Routes the common Logger interface to Timber, tagging every error and debug message with the
 * fully qualified name of the class given at construction.
 */
package com.syrivel.android.common.log;

import com.syrivel.common.log.Logger;

import timber.log.Timber;

public class AndroidClientLogger implements Logger {
    private final Class<?> klazz;

    public AndroidClientLogger(Class<?> klazz) {
        this.klazz = klazz;
    }

    @Override
    public void error(String content, Throwable throwable) {
        Timber.tag(klazz.getName()).e(throwable, content);
    }

    @Override
    public void debug(String content) {
        Timber.tag(klazz.getName()).d(content);
    }
}
