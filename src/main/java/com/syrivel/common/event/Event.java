package com.syrivel.common.event;

/**
 * Event pushed on an {@link EventBus}; delivers itself to each listener registered for its class.
 */
public interface Event<T extends EventListener> {

    void sendTo(T listener);
}
