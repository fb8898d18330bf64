/*
 * Queued view change that zooms to a given scale while focusing on a tapped screen position. The
 * screen point and scale are captured at construction. The conversion to surface coordinates runs
 * in execute, so it uses the render state current when the queue is drained, not the state at the
 * moment of the tap.
 */
package com.syrivel.infrastructure.android.view.opengl.command;

import com.syrivel.domain.command.Command;
import com.syrivel.infrastructure.android.view.opengl.GLPointF;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

public class FocusOnScreenPointCommand implements Command {

    private RenderStateWrapper rendererWrapper;
    private float newScale;
    private float x;
    private float y;

    public FocusOnScreenPointCommand(RenderStateWrapper rendererWrapper, float newScale, final float x, final float y) {
        this.rendererWrapper = rendererWrapper;
        this.newScale = newScale;
        this.x = x;
        this.y = y;
    }

    private GLPointF getPointOfScreenFromPool(float x, float y) {
        GLPointF pointOfScreen = new GLPointF(x, y);
        rendererWrapper.convertCoordinateFromScreenPoint(pointOfScreen);
        return pointOfScreen;
    }

    @Override
    public void execute() {
        final GLPointF pointOfScreen = getPointOfScreenFromPool(x, y);
        rendererWrapper.focusOn(pointOfScreen.getX(), pointOfScreen.getY(), newScale);
    }
}
