package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Told when a layer of map icons (meta points, by type id) is shown or hidden.
 */
public interface MetaPointVisibilityChangedListener extends EventListener {

    void onMetaPointBecameVisible(short metaPointID);

    void onMetaPointBecameInvisible(short metaPointID);
}
