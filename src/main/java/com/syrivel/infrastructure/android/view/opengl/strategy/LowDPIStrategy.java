package com.syrivel.infrastructure.android.view.opengl.strategy;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

/**
 * On screens up to xhdpi, texts keep their size at every scale.
 */
public class LowDPIStrategy implements TextScalingStrategy {

    @Override
    public float computeTextFontScale(RenderStateWrapper state, int nbPOICellRendered, int nbPOICellToRender, float scaleLimit) {
        return HighDPIStrategy.LOW_DENSITY_TEXT_SCALE;
    }
}
