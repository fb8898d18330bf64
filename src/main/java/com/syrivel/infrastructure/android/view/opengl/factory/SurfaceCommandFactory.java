/*
 * Wraps each change of the view in a Command for the surface to run before its next frame; the
 * coordinates and scales are captured when the command is made. The scale calculator is the
 * exception: it is only asked when the command runs.
 */
package com.syrivel.infrastructure.android.view.opengl.factory;

import com.syrivel.domain.command.Command;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.command.FocusOnScreenPointCommand;
import com.syrivel.infrastructure.android.view.opengl.command.scale.ScaleCalculator;

/**
 * The changes of the view the surface runs just before its next frame.
 */
public class SurfaceCommandFactory {

    /**
     * The pivot command must run before the translate commands of a drag, since translateTo moves
     * from the pivot stored last.
     */
    public Command createSetTranslatePivot(RenderStateWrapper renderState, float x, float y) {
        return () -> renderState.setTranslatePivot(x, y);
    }

    public Command createTranslateCommand(RenderStateWrapper renderState, float x, float y) {
        return () -> renderState.translateTo(x, y);
    }

    public Command createFocusOnScreenPointCommand(RenderStateWrapper renderState, float newScale, float x, float y) {
        return new FocusOnScreenPointCommand(renderState, newScale, x, y);
    }

    /**
     * computeScale runs only when the command runs, so it sees the renderer size and scale of that
     * moment.
     */
    public Command createFocusOnSurfacePointCommand(RenderStateWrapper renderState, ScaleCalculator scale, float x, float y) {
        return () -> renderState.focusOn(x, y, scale.computeScale());
    }

    public Command createCenterSurfacePoint(RenderStateWrapper renderState, float x, float y) {
        return () -> renderState.centerOnSurfacePoint(x, y);
    }

    /**
     * Does nothing if the bundle holds no saved scale.
     */
    public Command createRestoreStateCommand(RenderStateWrapper renderState, IBundle savedState) {
        return () -> renderState.restoreState(savedState);
    }

    /**
     * Doubles the scale about the screen's centre, never going below the minimum scale.
     */
    public Command createZoomInCommand(RenderStateWrapper renderState) {
        return renderState::zoomIn;
    }

    public Command createZoomOutCommand(RenderStateWrapper renderState) {
        return renderState::zoomOut;
    }
}
