/*
 * Returns a text scale between 1 and 2. A scale above 1 needs every POI cell to render to be
 * rendered already, and the render scale must pass the limit. The result ramps linearly up to 2 at
 * twice the limit; otherwise it is 1.
 */
package com.syrivel.infrastructure.android.view.opengl.strategy;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

public class HighDPIStrategy implements TextScalingStrategy {
	public static final int HIGH_DENSITY_TEXT_SCALE = 2;
	public static final int LOW_DENSITY_TEXT_SCALE = 1;
	
	@Override
	public float computeTextFontScale(RenderStateWrapper state, int nbPOICellRendered, int nbPOICellToRender, float scaleLimit) {
		if (nbPOICellRendered == nbPOICellToRender) {
			float highScale = 2 * scaleLimit;
			if (state.getScale() > highScale) {
				return HIGH_DENSITY_TEXT_SCALE;
			} else {
				// For example, with a limit of 1 and a scale of 1.5, this gives 1.5. A scale
				// exactly equal to the limit, or to twice it, fails both tests and gives 1.
				if (scaleLimit < state.getScale() && state.getScale() < highScale) {
					// interpolate linearly between the low and high text scale
					return 1 + (HIGH_DENSITY_TEXT_SCALE - LOW_DENSITY_TEXT_SCALE) * (1 - ((highScale - state.getScale()) / (highScale - scaleLimit)));
				} else {
					return LOW_DENSITY_TEXT_SCALE;
				}
			}
		} else {
			return LOW_DENSITY_TEXT_SCALE;
		}
	}
}
