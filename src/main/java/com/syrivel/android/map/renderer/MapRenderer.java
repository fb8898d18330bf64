/*
 * Sets up a perspective projection and a fixed camera, multiplies them into one combined matrix,
 * forwards each draw to a listener, and maps screen touches onto the z = 0 plane. The getters
 * return the live arrays, which stay all zeros until initSurface fills them.
 */
package com.syrivel.android.map.renderer;

import android.graphics.PointF;
import android.opengl.GLU;
import android.opengl.Matrix;

import com.syrivel.android.map.renderer.gl.AbstractRenderer;

public class MapRenderer extends AbstractRenderer {

    private final float[] mMVPMatrix = new float[16];
    private final float[] mProjectionMatrix = new float[16];
    private final float[] mViewMatrix = new float[16];
    private final OnMapRendererListener listener;

    public MapRenderer(OnMapRendererListener listener) {
        this.listener = listener;
    }

    public float[] getMVPMatrix() {
        return mMVPMatrix;
    }

    public float[] getViewMatrix() {
        return mViewMatrix;
    }

    public float[] getProjectionMatrix() {
        return mProjectionMatrix;
    }

    @Override
    protected void initSurface() {
        // Keeps the frustum's horizontal extent in step with the aspect ratio; e.g. 1080x1920
        // gives 0.5625, so the near plane spans x ±0.5625 and y ±1.
        float ratio = (float) getWidth() / getHeight();

        // Perspective projection matrix.
        Matrix.frustumM(mProjectionMatrix, 0, -ratio, ratio, -1, 1, 1.55f,
                11);

        // Set the camera position (View matrix).
        Matrix.setLookAtM(mViewMatrix, 0, 0f, 0f, -3f, 0f, 0f, 0f, 0f,
                -1.0f, 0.0f);

        // Calculate the projection and view transformation.
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);
    }

    @Override
    public void draw(boolean isTransformed) {
        listener.onDraw(isTransformed);
    }

    public PointF screenToSpace(final float[] viewMatrix, final float x,
                                final float y) {
        final float screenX = x;
        // Flips y because screen touches start at the top while the gluUnProject viewport starts
        // at the bottom; e.g. with height 1920, y = 0 becomes 1920.
        final float screenY = getHeight() - y;

        final float[] begin = unProject(viewMatrix, getProjectionMatrix(),
                screenX, screenY, 0.0f);
        final float[] end = unProject(viewMatrix, getProjectionMatrix(),
                screenX, screenY, 1.0f);

        // Intersect the ray from the near to the far plane with z = 0.
        final float t = begin[2] / (begin[2] - end[2]);
        // t is the fraction of the ray where z reaches 0; with the default view matrix, begin z is
        // -1.45 and end z is 8, so t = 1.45 / 9.45 ≈ 0.153.
        final float xTouch = begin[0] + (end[0] - begin[0]) * t;
        final float yTouch = begin[1] + (end[1] - begin[1]) * t;

        return new PointF(xTouch, yTouch);
    }

    private float[] unProject(final float[] modelMatrix,
                              final float[] projMatrix, final float x,
                              final float y, final float z) {
        final float[] vector = new float[4];
        // The viewport covers the whole surface, matching the window coordinates passed in.
        final int[] view = new int[]{0, 0, getWidth(), getHeight()};
        GLU.gluUnProject(x, y, z, modelMatrix, 0, projMatrix, 0, view, 0,
                vector, 0);

        // Divide by w to get cartesian coordinates.
        vector[0] /= vector[3];
        vector[1] /= vector[3];
        vector[2] /= vector[3];
        // w is reset after the divide so the vector stays a valid homogeneous point.
        vector[3] = 1.0f;
        return vector;
    }

    public interface OnMapRendererListener {
        void onDraw(boolean isTransformed);
    }
}
