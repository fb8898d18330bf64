package com.syrivel.infrastructure.android.view.map.handler;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.event.EventFactory;

/**
 * Turns the result of a screen the map started (search, way finding) into map events.
 */
public interface IntentResultHandler {

    /** No result to handle. */
    IntentResultHandler NULL = (eventBus, eventFactory) -> { };

    void handle(EventBus eventBus, EventFactory eventFactory);
}
