package com.syrivel.domain.map.listener;

import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.common.event.EventListener;

/**
 * Told that a route between two places was asked for.
 */
public interface WayFindingSelectedListener extends EventListener {

    void onWayFindingSelected(MapPosition start, MapPosition destination, SharedLocation sharedLocation, boolean isCalledOnRestoreState);
}
