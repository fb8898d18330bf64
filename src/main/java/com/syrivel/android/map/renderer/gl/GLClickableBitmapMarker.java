/*
 * A bitmap marker that forwards clicks to an optional listener and tests whether a point falls
 * inside the square outline, but only while the marker is visible. It also stores a pivot point,
 * copied in on set.
 */
package com.syrivel.android.map.renderer.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

public class GLClickableBitmapMarker extends GLBitmapMarker {

    private final OnClickListener listener;
    private final PointF pivot = new PointF();

    public GLClickableBitmapMarker(Context context, int resId, OnClickListener listener) {
        super(context, resId);
        this.listener = listener;
    }


    public GLClickableBitmapMarker(Context context, Bitmap source, OnClickListener listener) {
        super(context, source);
        this.listener = listener;
    }

    public PointF getPivot() {
        return pivot;
    }

    public void setPivot(PointF pivot) {
        // Copies the values, so later changes to the caller's PointF do not move the pivot;
        // getPivot hands out the internal instance itself.
        this.pivot.set(pivot);
    }

    public void onClick() {
        if(listener != null) {
            listener.onClick();
        }
    }

    public boolean isPointInMarker(PointF point) {
        // The point is compared with the raw square from -0.5 to 0.5, with no scale or model
        // matrix applied, so it must already be in that local space.
        return visible() && contains(point, SQUARE_COORDS);
    }


    // Ray-casting point-in-polygon test over x,y,z vertex triples.
    public static boolean contains(final PointF point, final float[] polygon){
        boolean isInside = false;
        // Starting j at the last vertex makes the first edge run from the last vertex back to the
        // first, which closes the polygon.
        int j = polygon.length - 3;
        for(int i = 0; i < polygon.length; i += 3) {
            final float aX = polygon[i];
            final float aY = polygon[i + 1];

            final float bX = polygon[j];
            final float bY = polygon[j + 1];

            // An edge counts only if it straddles the point's y, which also keeps the division
            // away from a zero bY - aY. Each crossing to the right of the point flips the state:
            // for (0, 0) in the square, only the x = 0.5 edge crosses, so the point is inside.
            if(((aY > point.y) != (bY > point.y)) && (point.x < (bX - aX) * (point.y - aY) / (bY - aY) + aX)) {
                isInside = !isInside;
            }
            j = i;
        }

        return isInside;
    }

    public interface OnClickListener {
        void onClick();
    }
}
