/*
 * Carries no data; on dispatch it calls onSearchLocationCleared, so it reaches
 * SearchLocationSelectedListener, the same listener that receives search picks.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;

/**
 * The picked place (booth) was cleared.
 */
public class OnBoothSelectionClearedEvent implements Event<SearchLocationSelectedListener> {
    @Override
    public void sendTo(SearchLocationSelectedListener listener) {
        listener.onSearchLocationCleared();
    }
}
