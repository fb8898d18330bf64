package com.syrivel.infrastructure.android.view.map.factory;

import com.syrivel.domain.command.Command;
import com.syrivel.infrastructure.android.view.map.shapeprovider.AllMapShapesProvider;
import com.syrivel.infrastructure.android.view.opengl.ShapeSurfaceView;
import com.syrivel.infrastructure.android.view.opengl.factory.SurfaceCommandFactory;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;

/**
 * The surface's commands plus those of the older map: its shapes, and fitting a new floor on screen.
 */
public class MapSurfaceCommandFactory extends SurfaceCommandFactory {

    public Command createAddShapeCommand(OpenGLShape shape, AllMapShapesProvider provider) {
        return () -> provider.addOtherShape(shape);
    }

    public Command createRemoveShapeCommand(AllMapShapesProvider provider, OpenGLShape shape) {
        return () -> provider.removeOtherShape(shape);
    }

    public Command createAddMarkerShapeCommand(OpenGLShape shape, AllMapShapesProvider provider) {
        return () -> provider.addMarkerShape(shape);
    }

    public Command createRemoveMarkerShapeCommand(AllMapShapesProvider provider, OpenGLShape shape) {
        return () -> provider.removeMarkerShape(shape);
    }

    /** The smallest scale shows the whole floor. */
    public Command createSetMinScaleCommand(ShapeSurfaceView surfaceView, AllMapShapesProvider provider) {
        return () -> surfaceView.setMinZoomScale(Math.min(surfaceView.getRenderWidth() / provider.getMapWidth(),
                surfaceView.getRenderHeight() / provider.getMapHeight()));
    }

    public Command createScaleToMinScaleCommand(ShapeSurfaceView surfaceView) {
        return () -> surfaceView.setScale(surfaceView.getMinScale());
    }

    /** The map may be dragged until its edge is in the middle of the screen. */
    public Command createSetPaddingToHalfOfSurface(ShapeSurfaceView surfaceView) {
        return () -> surfaceView.setSurfacePadding(surfaceView.getRenderHeight() / 2, surfaceView.getRenderWidth() / 2);
    }

    public Command createCenterSurfaceCommand(ShapeSurfaceView surfaceView) {
        return surfaceView::centerSurface;
    }
}
