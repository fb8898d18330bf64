package com.syrivel.common.event;

/**
 * Registers itself for the events it handles when plugged on an {@link EventBus}.
 */
public interface EventListener {

    <T extends EventBus> void listenTo(T eventBus);
}
