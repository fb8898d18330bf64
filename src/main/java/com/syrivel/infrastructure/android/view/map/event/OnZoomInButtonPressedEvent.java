/*
 * A data-free event whose sendTo calls onZoomInButtonPressed on the listener. It shares that
 * listener type with the zoom-out event, which calls the other method.
 */
package com.syrivel.infrastructure.android.view.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.OnZoomButtonPressedListener;

/**
 * The zoom-in button was pressed.
 */
public class OnZoomInButtonPressedEvent implements Event<OnZoomButtonPressedListener> {
    @Override
    public void sendTo(OnZoomButtonPressedListener listener) {
        listener.onZoomInButtonPressed();
    }
}
