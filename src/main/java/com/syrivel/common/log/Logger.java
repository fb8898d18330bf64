/*
 * Logging contract: errors carry a throwable, debug messages only text.
 */
package com.syrivel.common.log;

public interface Logger {

    void error(String content, Throwable throwable);

    void debug(String content);
}
