package com.syrivel.domain.map.listener;

import com.syrivel.domain.entity.Booth;
import com.syrivel.common.event.EventListener;

/**
 * Told when the route mode moves to another booth of the route (current, next and its index).
 */
public interface CurrentNextBoothChangedListener extends EventListener {

    void onCurrentNextBoothChanged(Booth current, Booth next, int boothIndex);
}
