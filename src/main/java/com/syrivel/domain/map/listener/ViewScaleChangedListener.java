package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Told when the map is zoomed.
 */
public interface ViewScaleChangedListener extends EventListener {

    void onScaleChanged(float scale);
}
