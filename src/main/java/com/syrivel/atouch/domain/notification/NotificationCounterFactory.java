package com.syrivel.atouch.domain.notification;

/**
 * Creates notification counters and reports, through canHandle, whether it accepts a given count
 * string.
 */
public interface NotificationCounterFactory {
    boolean canHandle(String notificationCount);
    NotificationCounter newCounter();
    /**
     * Null object: it accepts no count string and produces NotificationCounter.NULL, so callers
     * avoid null checks.
     */
    NotificationCounterFactory NULL = new NotificationCounterFactory() {
        @Override
        public boolean canHandle(String notificationCount) {
            return false;
        }

        @Override
        public NotificationCounter newCounter() {
            return NotificationCounter.NULL;
        }
    };
}
