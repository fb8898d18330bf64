/*
 * Builds an image shape from the nav_start drawable at the given map point and marks it not
 * scalable; unlike the destination mark, it keeps the default anchor.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import com.syrivel.android.R;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.utils.BitmapFactory;

/**
 * The mark at the start of a route.
 */
public class WayFindingStartMarkupOpenGLShape extends ImageOpenGLShape {

    public WayFindingStartMarkupOpenGLShape(BitmapFactory bitmapFactory, PointF point) {
        super(bitmapFactory, R.drawable.nav_start, point, 0);
        setScalable(false);
    }
}
