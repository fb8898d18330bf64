/*
 * Declares the pair of callbacks for a computed route and a cleared route; the route arrives as a
 * PathCollection together with the shared location it came with.
 */
package com.syrivel.domain.map.listener;

import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.common.event.EventListener;

/**
 * Told when a route was computed, or cleared.
 */
public interface WayFindingListener extends EventListener {

    void onWayFindingCreated(PathCollection route, SharedLocation sharedLocation, boolean isCalledOnRestoreState);

    void onWayFindingCleared();
}
