package com.syrivel.infrastructure.android.view.map.shape;

import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.infrastructure.android.view.map.MapViewLayout;

/**
 * A shape of the map that can be shown or hidden, hit and moved.
 */
public abstract class OpenGLBasedDynamicShape extends OpenGLBasedShape implements DynamicShape {

    private boolean visible = true;

    protected OpenGLBasedDynamicShape(MapViewLayout mapView) {
        super(mapView);
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
