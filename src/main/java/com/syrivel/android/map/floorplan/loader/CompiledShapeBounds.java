/*
 * A rectangle that grows to enclose points added one at a time, starting from an inverted empty
 * state.
 */
package com.syrivel.android.map.floorplan.loader;

import android.graphics.RectF;

public class CompiledShapeBounds extends RectF {

    public CompiledShapeBounds() {
        clear();
    }

    public void include(float x, float y) {
        this.left = Math.min(x, this.left);
        this.top = Math.min(y, this.top);
        this.right = Math.max(x, this.right);
        this.bottom = Math.max(y, this.bottom);
    }

    /**
     * With left and top at positive infinity and right and bottom at negative infinity, the first
     * point always wins every min and max; include(3, 5) then gives 3, 5 -- 3, 5.
     */
    public void clear() {
        this.left = Float.POSITIVE_INFINITY;
        this.top = Float.POSITIVE_INFINITY;
        this.right = Float.NEGATIVE_INFINITY;
        this.bottom = Float.NEGATIVE_INFINITY;
    }

    @Override
    public String toString() {
        float width = this.right - this.left;
        float height = this.bottom - this.top;
        // Each side is divided by the shorter one to show the aspect ratio; bounds 0, 0 -- 4, 2
        // print (4.0, 2.0) -- (2.0, 1.0).
        float minVector = Math.min(width, height);
        return this.left + ", " + this.top + " -- " + this.right + ", " + this.bottom + " (" + width + ", " + height + ") -- (" + width / minVector + ", " + height / minVector + ")";
    }
}
