package com.syrivel.android.common.log.factory;

import com.syrivel.android.common.log.AndroidClientLogger;
import com.syrivel.common.log.Logger;

public class LoggerFactory {

    /**
     * A Timber logger tagged with the class name of owner.
     */
    public Logger createLoggerFor(Object owner) {
        return new AndroidClientLogger(owner.getClass());
    }
}
