/*
 * Collects the shapes of one floor from three providers and hands them to the renderer as a single
 * iterator: the compiled floor plan, an owned provider for other shapes and an owned provider for
 * markers. The floor-plan queries (size, hit tests, foreign ids, bounds) go straight to the
 * compiled provider. Add and remove calls go to the other-shapes or marker provider, which the
 * next iterator then walks.
 */
package com.syrivel.infrastructure.android.view.map.shapeprovider;

import android.graphics.RectF;

import com.syrivel.infrastructure.android.view.opengl.iterator.ShapeIterator;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledMetaPointOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledTextPolygon;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.AllShapesProvider;

/**
 * Everything drawn on one floor of the older map, bottom to top: the compiled floor plan (booths,
 * walls, icons), the other shapes (route, picked places, user) and the markers.
 */
public class AllMapShapesProvider implements AllShapesProvider {

    private final CompiledShapeProvider floorplan;
    /**
     * These two providers are made here and only reached through this class, so callers change
     * them through the add and remove methods below.
     */
    private final OtherShapeProvider otherShapes = new OtherShapeProvider();
    private final MarkerShapeProvider markerShapes = new MarkerShapeProvider();

    public AllMapShapesProvider(CompiledShapeProvider floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public ShapeIterator getShapeIterator() {
        // A new aggregator is built on every call, so each frame starts from the first provider,
        // and the argument order sets which group is drawn over which.
        return new ShapeProviderAggregator(floorplan, otherShapes, markerShapes);
    }

    public void setCompiledTextPolygon(CompiledTextPolygon polygon) {
        floorplan.setCompiledTextPolygon(polygon);
    }

    public void setCompiledImageShape(CompiledMetaPointOpenGLShape image) {
        floorplan.setCompiledImageShape(image);
    }

    public short getMapWidth() {
        return floorplan.getMapWidth();
    }

    public short getMapHeight() {
        return floorplan.getMapHeight();
    }

    /** The booth (compiled shape) at a map point, or null. */
    public Integer getBootShapeByPos(float x, float y) {
        // Hit tests reach the floor plan and the other shapes only; markers are never found by
        // position here.
        return floorplan.getBootShapeByPos(x, y);
    }

    /** The other shape at a map point, or null. */
    public Integer getOtherShapeByPos(float x, float y) {
        return otherShapes.getShapeByPos(x, y);
    }

    /**
     * Shape indices here and in the two methods below belong to the compiled floor plan, not to
     * the other or marker providers.
     */
    public Integer getShapeByForeignID(String foreignID) {
        return floorplan.getShapeByForeignID(foreignID);
    }

    public String getShapeForeignID(int shapeIndex) {
        return floorplan.getShapeForeignID(shapeIndex);
    }

    public RectF getPolygonBounds(int shapeIndex) {
        return floorplan.getPolygonBounds(shapeIndex);
    }

    public void addOtherShape(OpenGLShape shape) {
        otherShapes.addShape(shape);
    }

    public void removeOtherShape(OpenGLShape shape) {
        otherShapes.removeShape(shape);
    }

    public void removeAllOtherShapes() {
        otherShapes.removeCustomsShapes();
    }

    public void addMarkerShape(OpenGLShape shape) {
        markerShapes.addShape(shape);
    }

    public void removeMarkerShape(OpenGLShape shape) {
        markerShapes.removeShape(shape);
    }

    public void removeAllMarkerShapes() {
        markerShapes.removeCustomsShapes();
    }
}
