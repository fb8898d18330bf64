package com.syrivel.infrastructure.android.view.map.maptile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A small live map of the user's floor, following the user's position; it tells its listener when
 * a geolocated position can be shown or not.
 */
public class MapLayout extends FrameLayout {

    /** Told when the map starts or stops showing a geolocated position. */
    public interface GeolocationServiceEventListener {
        void onGeolocationAvailabilityChanged(boolean available);
    }

    private GeolocationServiceEventListener listener;

    public MapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new MapRenderer(context, available -> {
            if (listener != null) {
                listener.onGeolocationAvailabilityChanged(available);
            }
        }));
    }

    public void setGeolocationServiceEventListener(GeolocationServiceEventListener listener) {
        this.listener = listener;
    }
}
