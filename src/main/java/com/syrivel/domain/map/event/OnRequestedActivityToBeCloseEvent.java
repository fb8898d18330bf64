/*
 * Data-free event for ActivityChangeRequestedListener, an Android view-layer listener, that calls
 * its onRequestedToClose; EventFactory builds it.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.ActivityChangeRequestedListener;

/**
 * The map screen is asked to close.
 */
public class OnRequestedActivityToBeCloseEvent implements Event<ActivityChangeRequestedListener> {
    @Override
    public void sendTo(ActivityChangeRequestedListener listener) {
        listener.onRequestedToClose();
    }
}
