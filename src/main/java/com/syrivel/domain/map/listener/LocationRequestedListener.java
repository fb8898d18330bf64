package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Asked to find the user's position ("I am here").
 */
public interface LocationRequestedListener extends EventListener {

    void onRequestLocation();
}
