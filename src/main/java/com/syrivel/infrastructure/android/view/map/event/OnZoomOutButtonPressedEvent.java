/*
 * A data-free event whose sendTo calls onZoomOutButtonPressed on the listener. It shares that
 * listener type with the zoom-in event, which calls the other method.
 */
package com.syrivel.infrastructure.android.view.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.OnZoomButtonPressedListener;

/**
 * The zoom-out button was pressed.
 */
public class OnZoomOutButtonPressedEvent implements Event<OnZoomButtonPressedListener> {
    @Override
    public void sendTo(OnZoomButtonPressedListener listener) {
        listener.onZoomOutButtonPressed();
    }
}
