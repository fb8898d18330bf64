package com.syrivel.infrastructure.android.view.opengl.shape;

import com.syrivel.android.R;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.utils.BitmapFactory;
import com.syrivel.infrastructure.android.view.opengl.util.OpenGLUtil;

/**
 * The mark at the end of a route, standing on it; without its label when a shared location's own
 * label is shown there.
 */
public class WayFindingDestinationMarkupOpenGLShape extends ImageOpenGLShape {

    public WayFindingDestinationMarkupOpenGLShape(BitmapFactory bitmapFactory, PointF point, boolean showDestinationLabel) {
        super(bitmapFactory, showDestinationLabel ? R.drawable.nav_destination : R.drawable.nav_destination_shared_location, point, 0);
        setScalable(false);
        setAnchor(OpenGLUtil.Anchor.BOTTOM_CENTER);
    }
}
