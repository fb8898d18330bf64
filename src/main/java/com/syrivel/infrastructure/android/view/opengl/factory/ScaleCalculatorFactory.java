package com.syrivel.infrastructure.android.view.opengl.factory;

import android.graphics.RectF;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.command.scale.ScaleCalculator;

/**
 * Makes the scales the map zooms to.
 */
public class ScaleCalculatorFactory {

    /**
     * The scale at which the bounds fill that proportion of the screen; a proportion of 0 keeps the
     * current scale.
     */
    public ScaleCalculator createScreenAndBoundProportionalCalculator(RenderStateWrapper renderState, RectF bounds, float screenProportion) {
        return () -> screenProportion <= 0 ? renderState.getScale()
                : screenProportion * Math.min(renderState.getRendererWidth() / Math.max(bounds.width(), 1f),
                renderState.getRendererHeight() / Math.max(bounds.height(), 1f));
    }

    public ScaleCalculator createSimpleScale(float scale) {
        return () -> scale;
    }
}
