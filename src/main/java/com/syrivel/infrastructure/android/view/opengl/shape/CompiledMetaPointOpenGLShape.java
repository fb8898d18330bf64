package com.syrivel.infrastructure.android.view.opengl.shape;

import android.graphics.RectF;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.map.utils.BitmapFactory;
import com.syrivel.infrastructure.android.view.map.utils.MetaPointService;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.shape.filter.MetaPointFilter;

import javax.microedition.khronos.opengles.GL10;

/**
 * The icons (meta points) of a compiled floor plan, one at a time: the provider points it at an
 * icon, which then draws at its place with the picture of its type, if its layer is shown.
 */
public class CompiledMetaPointOpenGLShape extends ImageOpenGLShape {

    private final MetaPointFilter filter;
    private CompiledShapeProvider shapeProvider;
    private int currentImageIndex;

    public CompiledMetaPointOpenGLShape(BitmapFactory bitmapFactory, String imageName, RectF bounds, MetaPointFilter filter) {
        // The picture and the place are those of the icon pointed at; the bounds follow its picture.
        super(bitmapFactory, 0, new PointF(bounds.centerX(), bounds.centerY()), 0);
        this.filter = filter;
        setScalable(false);
    }

    public void setShapeProvider(CompiledShapeProvider shapeProvider) {
        this.shapeProvider = shapeProvider;
    }

    public void setCurrentImageIndex(int index) {
        currentImageIndex = index;
        setImageResID(MetaPointService.resolveMetaPointImageResID(getMetaPointType()));
        setCenterPoint(new PointF(shapeProvider.getImageX(index), shapeProvider.getImageY(index)));
    }

    public Short getMetaPointType() {
        return shapeProvider.getImageType(currentImageIndex);
    }

    @Override
    public boolean isVisible(RenderStateWrapper renderState) {
        return filter.canBeRendered(this) && super.isVisible(renderState);
    }

    @Override
    public void draw(GL10 gl, RenderStateWrapper renderState) {
        if (filter.canBeRendered(this)) {
            super.draw(gl, renderState);
        }
    }
}
