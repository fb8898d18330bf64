package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Route-mode requests: back to browsing, previous or next booth of the route.
 */
public interface RouteModeListener extends EventListener {

    void onChangedToBrowsingMode();

    void onRequestPrevious();

    void onRequestNext();
}
