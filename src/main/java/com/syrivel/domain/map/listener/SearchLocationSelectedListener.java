package com.syrivel.domain.map.listener;

import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.common.event.EventListener;

/**
 * Told when a place found by a search (or a shared location) is picked on the map, or the pick is cleared.
 */
public interface SearchLocationSelectedListener extends EventListener {

    void onSearchLocationSelected(MapPosition location, SharedLocation sharedLocation, boolean isCalledOnRestoreState);

    void onSearchLocationCleared();
}
