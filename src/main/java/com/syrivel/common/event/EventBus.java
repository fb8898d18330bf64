/*
 * Event bus contract; plug returns an EventBus, so plug calls can be chained.
 */
package com.syrivel.common.event;

public interface EventBus {

    EventBus plug(EventListener eventListener);

    <T extends EventListener> void register(Class<? extends Event<T>> klazz, T eventListener);

    <T extends EventListener> void push(Event<T> event);
}
