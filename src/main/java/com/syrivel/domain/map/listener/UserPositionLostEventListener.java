package com.syrivel.domain.map.listener;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventListener;

/**
 * Told that the user's location was lost, with the last known position.
 */
public interface UserPositionLostEventListener extends EventListener {

    void onUserPositionLost(GeolocationPosition lastKnownPosition, boolean switchToMapBrowsingModeEnabled, boolean isCalledOnRestoreState);
}
