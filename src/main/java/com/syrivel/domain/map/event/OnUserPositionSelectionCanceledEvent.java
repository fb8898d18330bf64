/*
 * Data-free event that calls onUserPositionSelectionCanceled; EventFactory's
 * newUserPositionCanceledEvent is what builds it.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.UserPositionSelectionCanceledListener;

/**
 * The user gave up picking a position.
 */
public class OnUserPositionSelectionCanceledEvent implements Event<UserPositionSelectionCanceledListener> {
    @Override
    public void sendTo(UserPositionSelectionCanceledListener listener) {
        listener.onUserPositionSelectionCanceled();
    }
}
