package com.syrivel.domain.map.listener;

import com.syrivel.domain.entity.Geozone;
import com.syrivel.common.event.EventListener;

/**
 * Told when a booth or room of the map is tapped.
 */
public interface GeozoneClickedListener extends EventListener {

    void onGeozoneClicked(Geozone geozone);
}
