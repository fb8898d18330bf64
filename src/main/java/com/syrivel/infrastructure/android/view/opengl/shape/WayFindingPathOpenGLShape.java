/*
 * Groups the shapes of one way-finding path segment into a stack: a line with arrows along the
 * path, a marker at its first point and a marker at its last point. Markers come from dedicated
 * start and destination shapes when the end types are START and END, and otherwise from a fixed
 * image chosen by type. All parts are built through the given ShapeFactory in the constructor, and
 * hit testing is limited to the warp markers.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import com.syrivel.android.R;
import com.syrivel.domain.map.route.FloorplanPath;

/**
 * Display a {@link FloorplanPath} that represents a Path for WayFinding
 * 
 */
public class WayFindingPathOpenGLShape extends OpenGLShapeStack {

    private OpenGLShape pathOpenGLShape;
    private OpenGLShape startOpenGLShape;
    private OpenGLShape endOpenGLShape;
    private ShapeFactory shapeFactory;
    private FloorplanPath path;
    private int pathColor;
    private boolean showDestinationLabel;

    public WayFindingPathOpenGLShape(ShapeFactory shapeFactory, FloorplanPath path, int color, boolean showDestinationLabel) {
        this.shapeFactory = shapeFactory;
        this.path = path;
        pathColor = color;
        this.showDestinationLabel = showDestinationLabel;
        createPathShape();
    }

    private void createPathShape() {
        // An empty path adds nothing and leaves all three shape fields null, which is why hitTest
        // checks isEmpty first.
        if (path.isEmpty()) {
            return;
        }
        if (path.getStartPointType().equals(FloorplanPath.WayFindingPathPointType.START)) {
            startOpenGLShape = shapeFactory.createWayFindingStartShape(path.getFirstPoint());
        } else {
            int startImageName = resolveImageNameFromType(path.getStartPointType(), showDestinationLabel);
            startOpenGLShape = shapeFactory.createNotScalableImage(startImageName, path.getFirstPoint());
        }
        // Weight 3.5 matches the factory's default line weight.
        pathOpenGLShape = shapeFactory.createLinePathWithArrow(path.getPath(), pathColor, 3.5F);
        if (path.getEndPointType().equals(FloorplanPath.WayFindingPathPointType.END)) {
            endOpenGLShape = shapeFactory.createWayFindingDestinationShape(path.getLastPoint(), showDestinationLabel);
        } else {
            int endImageName = resolveImageNameFromType(path.getEndPointType(), showDestinationLabel);
            endOpenGLShape = shapeFactory.createNotScalableImage(endImageName, path.getLastPoint());
        }
        // Added in the order path, start, end.
        addShape(pathOpenGLShape);
        addShape(startOpenGLShape);
        addShape(endOpenGLShape);
    }

    @Override
    public boolean hitTest(float x, float y) {
        if (path.isEmpty()) {
            return false;
        }
        boolean hitTest = false;
        // Only WARP_NEXT and WARP_PREVIEW markers respond. The end marker is tested only when the
        // start marker missed, and the line itself is never tested.
        if (path.getStartPointType().equals(FloorplanPath.WayFindingPathPointType.WARP_NEXT)
                || path.getStartPointType().equals(FloorplanPath.WayFindingPathPointType.WARP_PREVIEW)) {
            hitTest |= startOpenGLShape.hitTest(x, y);
        }
        if (!hitTest && (path.getEndPointType().equals(FloorplanPath.WayFindingPathPointType.WARP_NEXT)
                || path.getEndPointType().equals(FloorplanPath.WayFindingPathPointType.WARP_PREVIEW))) {
            hitTest |= endOpenGLShape.hitTest(x, y);
        }
        return hitTest;
    }

    private int resolveImageNameFromType(FloorplanPath.WayFindingPathPointType type, boolean showDestinationLabel) {
        switch (type) {
        case START:
            return R.drawable.nav_start;
        case WARP_NEXT:
            return R.drawable.nav_steps_next_hall;
        case WARP_PREVIEW:
            return R.drawable.nav_steps_previous_hall;
        default:
            // Any other type uses the destination image, with or without a label depending on
            // showDestinationLabel.
            return (showDestinationLabel) ? R.drawable.nav_destination : R.drawable.nav_destination_shared_location;
        }
    }

    @Override
    public String toString() {
        return path.toString();
    }

}
