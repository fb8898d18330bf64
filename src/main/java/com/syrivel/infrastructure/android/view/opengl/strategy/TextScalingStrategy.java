package com.syrivel.infrastructure.android.view.opengl.strategy;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

/**
 * How big the booth texts are drawn at the map's scale, given how many of a booth's texts show.
 */
public interface TextScalingStrategy {
    float computeTextFontScale(RenderStateWrapper state, int nbPOICellRendered, int nbPOICellToRender, float scaleLimit);
}
