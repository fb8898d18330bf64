package com.syrivel.infrastructure.android.utils;

import android.view.MotionEvent;

public class MotionEventUtils {

    /**
     * The action of the event without its pointer index bits, so a second finger going down reads
     * as ACTION_POINTER_DOWN whatever its index.
     */
    public static int getFilteredEvent(MotionEvent event) {
        return event.getAction() & MotionEvent.ACTION_MASK;
    }
}
