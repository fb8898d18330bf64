package com.syrivel.atouch.domain.smartaction;

import android.content.Context;
import android.os.Bundle;

/**
 * A command of the app, built from a smart-action URL.
 */
public interface SmartAction {

    default void execute(Context context) {
        execute(context, new Bundle());
    }

    void execute(Context context, Bundle extras);

    final class Companion {

        private static final SmartAction NULL = (context, extras) -> { };

        /** The action that does nothing. */
        public static SmartAction getNULL() {
            return NULL;
        }
    }
}
