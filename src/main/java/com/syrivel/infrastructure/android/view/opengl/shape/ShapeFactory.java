/*
 * Creates the map's OpenGL shapes and applies the settings each variant needs, such as turning off
 * scaling or anchoring at the bottom centre with an offset. The Context is kept for shapes that
 * need resources. One BitmapFactory is created lazily through getBitmapFactory and shared by every
 * image-based shape from this factory; resetFactory resets it. Composite shapes such as the
 * way-finding path and the route receive the factory itself and build their parts through it.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import android.content.Context;
import android.graphics.RectF;

import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.utils.BitmapFactory;
import com.syrivel.infrastructure.android.view.map.utils.BitmapPool;
import com.syrivel.infrastructure.android.view.opengl.shape.filter.MetaPointFilter;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;
import com.syrivel.infrastructure.android.view.opengl.util.OpenGLUtil;

/**
 * Bridge to create all {@link OpenGLShape}
 * 
 */
public class ShapeFactory {

    /**
     * Single NullOpenGLShape instance, created once and shared by all factories.
     */
    public static final OpenGLShape NULL_OPEN_GL_SHAPE = new NullOpenGLShape();
    private Context context;
    /**
     * Null until the first image-based shape is requested; see getBitmapFactory.
     */
    private BitmapFactory bitmapFactory;

    public ShapeFactory(Context context) {
        this.context = context;
    }

    public CompiledTextPolygon createCompiledPolygon() {
        return new CompiledTextPolygon(context);
    }

    public OpenGLShape createLinePath(PointF[] path, int color, float weight) {
        return new LinePathOpenGLShape(path, color, weight);
    }

    /**
     * Create a path with default weight
     * 
     * @param path The path
     * @param color The color
     * @return The shape
     */
    public OpenGLShape createLinePath(PointF[] path, int color) {
        // Default line weight 3.5, the same value the way-finding path passes explicitly.
        return createLinePath(path, color, 3.5F);
    }

    /**
     * Create a triangle centered on the position parameter
     * 
     * @param position
     *            The position
     * @param width
     *            The width
     * @param color
     *            The color
     * @return The shape
     */
    public OpenGLShape createTriangle(
            PointF position,
            int width,
            int orientation,
            int color,
            boolean isIncludingAntiFlicker) {
        // isIncludingAntiFlicker becomes the triangle's reverse-scale flag, so the triangle
        // shrinks in map units as the render scale grows, with a half size of at least 2.
        return new TriangleOpenGLShape(position, width, orientation, color, isIncludingAntiFlicker);
    }

    public OpenGLShape createNonScalableBottomTriangle(
            PointF position,
            int width,
            int orientation,
            int color,
            boolean isIncludingAntiFlicker, float anchorOffset) {
        // The triangle only stores the anchor and offset; they take effect at its next rebuild,
        // which its draw triggers once the render scale differs from the last one built.
        TriangleOpenGLShape triangleOpenGLShape = new TriangleOpenGLShape(position, width, orientation, color, isIncludingAntiFlicker);
        triangleOpenGLShape.setScalable(false);
        triangleOpenGLShape.setAnchor(OpenGLUtil.Anchor.BOTTOM_CENTER);
        triangleOpenGLShape.setAnchorOffset(anchorOffset);
        return triangleOpenGLShape;
    }

    public OpenGLShape createLinePathWithArrow(PointF[] path, int color, float weight) {
        return new LinePathWithArrowOpenGLShape(path, color, weight, this);
    }

    public OpenGLShape createNotScalableImage(int imageResId, PointF position) {
        // Uses rotation 0.
        return createNotScalableImage(imageResId, position, 0);
    }

    public OpenGLShape createNotScalableImage(int imageResId, PointF position, float rotation) {
        ImageOpenGLShape notScalableImageOpenGLShape = new ImageOpenGLShape(
                getBitmapFactory(), imageResId, position,
                rotation);
        // Each image variant turns off scaling after construction.
        notScalableImageOpenGLShape.setScalable(false);
        return notScalableImageOpenGLShape;
    }

    public OpenGLShape createNotScalableImage(String uri, PointF position) {
        ImageOpenGLShape notScalableImageOpenGLShape = new ImageOpenGLShape(getBitmapFactory(), uri,
                position);
        notScalableImageOpenGLShape.setScalable(false);
        return notScalableImageOpenGLShape;
    }
    
    /**
     * Same as the non-anchored variant, plus a bottom-centre anchor and offset, each set through
     * its own setter after setScalable(false).
     */
    public OpenGLShape createNotScalableBottomAnchorImage(String uri, PointF position, 
            float maxDimensionInMeter, float anchorOffset) {
        ImageOpenGLShape notScalableImageOpenGLShape = new ImageOpenGLShape(getBitmapFactory(), uri,
                position, maxDimensionInMeter);
        notScalableImageOpenGLShape.setScalable(false);
        notScalableImageOpenGLShape.setAnchor(OpenGLUtil.Anchor.BOTTOM_CENTER);
        notScalableImageOpenGLShape.setAnchorOffset(anchorOffset);
        return notScalableImageOpenGLShape;
    }

    public OpenGLShape createNotScalableImage(String uri, PointF position, float maxDimensionInMeter) {
        ImageOpenGLShape notScalableImageOpenGLShape = new ImageOpenGLShape(getBitmapFactory(), uri,
                position, maxDimensionInMeter);
        notScalableImageOpenGLShape.setScalable(false);
        return notScalableImageOpenGLShape;
    }

    public OpenGLShape newRoundedRectangle(PointF center, int height,
            int width, float radius, int fillColor) {
        // setScalable(false) does not rebuild the mesh; the rectangle adapts at the first draw
        // whose render scale is not 1.
        RoundedRectangleOpenGLShape roundedRectangleShape = new RoundedRectangleOpenGLShape(center, height, width, radius, fillColor);
        roundedRectangleShape.setScalable(false);
        return roundedRectangleShape;
    }
    
    public OpenGLShape newBottomAnchoredRoundedRectangle(PointF center, int height,
            int width, float radius, int fillColor, float anchorOffset) {
        // Unlike the triangle, each setter here rebuilds the rectangle mesh at once, so the anchor
        // and offset are in place before the first draw.
        RoundedRectangleOpenGLShape roundedRectangleShape = new RoundedRectangleOpenGLShape(center, height, width, radius, fillColor);
        roundedRectangleShape.setScalable(false);
        roundedRectangleShape.setAnchor(OpenGLUtil.Anchor.BOTTOM_CENTER);
        roundedRectangleShape.setAnchorOffset(anchorOffset);
        return roundedRectangleShape;
    }
    
    public OpenGLShape newText(GLText textFont, String text, DynamicShape shape, float yOffset, float lowResTextScale, float hightResTextScale) {
        // The Context lets the text shape choose between the low- and high-resolution scale from
        // the screen density.
        return new TextOpenGLShape(textFont, text, shape, yOffset, context, lowResTextScale, hightResTextScale);
    }

    /**
     * Creates the BitmapFactory and its pool only once; later calls keep the existing instance.
     */
    private void initBitmapFactory() {
        if (bitmapFactory == null) {
            bitmapFactory = new BitmapFactory(new BitmapPool(context));
        }
    }

    public CompiledMetaPointOpenGLShape createEmtpyCompiledImage(MetaPointFilter filter) {
        return new CompiledMetaPointOpenGLShape(getBitmapFactory(), null, new RectF(),
                filter);
    }

    /**
     * Does nothing while no image-based shape has been created, because bitmapFactory is still
     * null; otherwise it resets the existing instance rather than replacing it.
     */
    public void resetFactory() {
        if (bitmapFactory != null) {
            bitmapFactory.reset();
        }
    }

    public OpenGLShape createWayFindingShape(FloorplanPath path, int color, boolean showDestinationLabel) {
        // The path shape receives this factory and builds its line, start and end parts through
        // it.
        return new WayFindingPathOpenGLShape(this, path, color, showDestinationLabel);
    }

    public OpenGLShape createWayFindingStartShape(PointF point) {
        return new WayFindingStartMarkupOpenGLShape(getBitmapFactory(), point);
    }

    public OpenGLShape createWayFindingDestinationShape(PointF point, boolean showDestinationLabel) {
        return new WayFindingDestinationMarkupOpenGLShape(getBitmapFactory(), point, showDestinationLabel);
    }

    /**
     * Every image-based creator goes through here, so they all share one BitmapFactory.
     */
    private BitmapFactory getBitmapFactory() {
        initBitmapFactory();
        return bitmapFactory;
    }

    /**
     * Create a shapeStack using a shape stack
     * 
     * @param shapes
     *            The shapes that we want to stack
     * @return The shape
     */
    public OpenGLShape createShapeStack(OpenGLShape[] shapes) {
        // Shapes are added in array order; an empty array gives an empty stack.
        OpenGLShapeStack shapeStack = new OpenGLShapeStack();
        for (OpenGLShape openGLShape : shapes) {
            shapeStack.addShape(openGLShape);
        }
        return shapeStack;
    }

    public OpenGLShape createRouteShape(Iterable<FloorplanPath> path, int color, int markupImage) {
        // The route shape also receives this factory to build its parts.
        return new RouteWayOpenGLShape(this, path, color, markupImage);
    }

    /**
     * Create a circle at a defined position.
     * @param position The position
     * @param radiusInMeter The radius
     * @param borderColor The color
     * @param fillColor  The color to fill the circle
     * @return The shape
     */
    public OpenGLShape createCircle(PointF position, float radiusInMeter, int borderColor, int fillColor) {
        return new CircleOpenGLShape(position, radiusInMeter, borderColor, fillColor);
    }
}
