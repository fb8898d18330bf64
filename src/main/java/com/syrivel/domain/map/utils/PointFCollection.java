/*
 * Ordered list of PointF that can grow at either end and skips a point that equals the one already
 * at that end.
 */
package com.syrivel.domain.map.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Basic Collection of points.
 *
 */
public class PointFCollection implements Iterable<PointF> {

    private List<PointF> pointFList = new ArrayList<>();

    public PointFCollection() {
    }

    public PointFCollection(PointF[] points) {
        // Array elements are added as given, without the duplicate check.
        pointFList.addAll(Arrays.asList(points));
    }

    public PointFCollection prepend(float x, float y) {
        // Only the current first point is compared, so a duplicate elsewhere is still added;
        // prepend(1, 2) on [(1, 2), (3, 4)] leaves two points.
        if (pointFList.size() == 0 || !pointFList.get(0).equals(x, y)) {
            pointFList.add(0, new PointF(x, y));
        }
        return this;
    }

    public PointFCollection append(float x, float y) {
        // Mirror of prepend at the tail: appending (3, 4) twice in a row keeps one copy.
        if (pointFList.size() == 0 || !pointFList.get(pointFList.size() - 1).equals(x, y)) {
            pointFList.add(new PointF(x, y));
        }
        return this;
    }

    public PointF[] toArray() {
        return pointFList.toArray(new PointF[]{});
    }

    public boolean isEmpty() {
        return pointFList.isEmpty();
    }

    @Override
    public Iterator<PointF> iterator() {
        return pointFList.iterator();
    }
}
