package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Told that the user gave up picking a position.
 */
public interface UserPositionSelectionCanceledListener extends EventListener {

    void onUserPositionSelectionCanceled();
}
