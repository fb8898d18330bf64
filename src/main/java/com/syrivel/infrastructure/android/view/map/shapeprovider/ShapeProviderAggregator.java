/*
 * The cursor is a single index over the concatenated providers. Each provider's count is read
 * again on every moveNext and getCurrentOpenGLShape, so the totals reflect any shapes added or
 * removed in between. The usual order is moveToFirst, then moveNext before each read.
 */
package com.syrivel.infrastructure.android.view.map.shapeprovider;

import com.syrivel.infrastructure.android.view.opengl.iterator.ShapeIterator;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProvider;

/**
 * Iterates over the shapes of several shape providers
 * as if they were a single sequence.
 */
public class ShapeProviderAggregator implements ShapeIterator {

    private int index = 0;
    private ShapeProvider[] shapeProviders;

    public ShapeProviderAggregator(ShapeProvider... shapeProviders) {
        this.shapeProviders = shapeProviders;
    }

    /**
     * Recomputed on every call rather than cached, so a change in a provider's count is seen at
     * once.
     */
    private int maxCount() {
        int sum = 0;
        for (ShapeProvider provider: shapeProviders) {
            sum += provider.getShapeCount();
        }
        return sum;
    }

    @Override
    public boolean moveNext() {
        index++;
        return (index < maxCount());
    }

    @Override
    public void moveToFirst() {
        // Starting at -1 makes the first moveNext land on index 0.
        index = -1;
    }

    @Override
    public OpenGLShape getCurrentOpenGLShape() {
        // Subtracts each provider's count until the index fits. With counts 3 and 5, index 6 skips
        // the first provider (6 - 3 = 3) and returns shape 3 of the second. Past the total, it
        // returns NULL_OPEN_GL_SHAPE.
        int shapeIndex = index;
        for (ShapeProvider shapeProvider : shapeProviders) {
            if (shapeIndex < shapeProvider.getShapeCount()) {
                return shapeProvider.getShape(shapeIndex);
            } else {
                shapeIndex -= shapeProvider.getShapeCount();
            }
        }
        return ShapeFactory.NULL_OPEN_GL_SHAPE;
    }

}
