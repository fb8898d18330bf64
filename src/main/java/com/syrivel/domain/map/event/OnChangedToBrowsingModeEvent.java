/*
 * Data-free event that tells a RouteModeListener to leave route mode by calling its
 * onChangedToBrowsingMode.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.RouteModeListener;

/**
 * Route mode is left for browsing.
 */
public class OnChangedToBrowsingModeEvent implements Event<RouteModeListener> {
    @Override
    public void sendTo(RouteModeListener listener) {
        listener.onChangedToBrowsingMode();
    }
}
