package com.syrivel.infrastructure.android.view.map.listener;

import com.syrivel.common.event.EventListener;

/**
 * Told when a zoom button of the map is pressed.
 */
public interface OnZoomButtonPressedListener extends EventListener {

    void onZoomInButtonPressed();

    void onZoomOutButtonPressed();
}
