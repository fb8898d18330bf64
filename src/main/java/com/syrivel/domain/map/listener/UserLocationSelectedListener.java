package com.syrivel.domain.map.listener;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.EventListener;

/**
 * Told of the user's position, picked or located; switchToMapBrowsingModeEnabled asks to show it.
 */
public interface UserLocationSelectedListener extends EventListener {

    void onUserLocationSelected(GeolocationPosition position, boolean switchToMapBrowsingModeEnabled, boolean isCalledOnRestoreState);
}
