package com.syrivel.host;

import android.opengl.Visibility;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform's native visibility test, which Robolectric lacks: 1 when any triangle of the mesh
 * (positions x,y,z; indices by vertex) lies at least partly in the view frustum of the matrix, 0
 * when all lie outside, 0 too for fewer than 3 indices. The map draws only what it passes; registered
 * for every test in robolectric.properties.
 */
@Implements(Visibility.class)
public class ShadowVisibility {

    @Implementation
    protected static int visibilityTest(float[] ws, int wsOffset, float[] positions, int positionsOffset,
                                        char[] indices, int indicesOffset, int indexCount) {
        for (int i = 0; i + 2 < indexCount; i += 3) {
            List<float[]> polygon = new ArrayList<>();
            for (int k = 0; k < 3; k++) {
                int v = positionsOffset + indices[indicesOffset + i + k] * 3;
                float[] p = new float[4];
                for (int r = 0; r < 4; r++) {
                    p[r] = ws[wsOffset + r] * positions[v] + ws[wsOffset + 4 + r] * positions[v + 1]
                            + ws[wsOffset + 8 + r] * positions[v + 2] + ws[wsOffset + 12 + r];
                }
                polygon.add(p);
            }
            // Clipped against each plane -w <= x, y, z <= w; anything left is inside.
            for (int axis = 0; axis < 3 && !polygon.isEmpty(); axis++) {
                for (int sign = -1; sign <= 1 && !polygon.isEmpty(); sign += 2) {
                    polygon = clip(polygon, axis, sign);
                }
            }
            if (!polygon.isEmpty()) {
                return 1;
            }
        }
        return 0;
    }

    private static List<float[]> clip(List<float[]> polygon, int axis, int sign) {
        List<float[]> out = new ArrayList<>();
        for (int i = 0; i < polygon.size(); i++) {
            float[] a = polygon.get(i);
            float[] b = polygon.get((i + 1) % polygon.size());
            float da = a[3] - sign * a[axis];
            float db = b[3] - sign * b[axis];
            if (da >= 0) {
                out.add(a);
            }
            if ((da >= 0) != (db >= 0)) {
                float t = da / (da - db);
                float[] c = new float[4];
                for (int r = 0; r < 4; r++) {
                    c[r] = a[r] + t * (b[r] - a[r]);
                }
                out.add(c);
            }
        }
        return out;
    }
}
