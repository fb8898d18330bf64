package com.syrivel.android.map.renderer.providers;

import android.graphics.PointF;
import android.opengl.Matrix;

/**
 * Builds the map model matrix. Scale and rotation are passed as totals but applied as increments
 * on an accumulated matrix, so the previous totals must match what was accumulated.
 */
public class FinalMatrixProvider extends MatrixProvider {

    private final float[] finalMatrix = new float[16];

    private final float[] accumulatedScaleAndRotationMatrix = new float[16];

    private float previousRotationAngle = 0.0f;
    private float previousScale = 1.0f;

    public FinalMatrixProvider() {
        initAccumulatedScaleAndRotationMatrix();
    }

    /**
     * Call this whenever the totals restart from scale 1 and angle 0. Otherwise the next increment
     * is measured against stale previous values.
     */
    public void initAccumulatedScaleAndRotationMatrix() {

        Matrix.setIdentityM(accumulatedScaleAndRotationMatrix, 0);
        Matrix.scaleM(accumulatedScaleAndRotationMatrix, 0, 1.0f, 1.0f, 1.0f);
        previousRotationAngle = 0.0f;
        previousScale = 1.0f;
    }

    /**
     * Prepares the final matrix used by the map painter
     * Updates scale and rotation, then multiply them with position and tilt to generate the final matrix
     *
     * @param mapPosition Position offset
     * @param scaleFocus Pivot point around which the map will scale and rotate
     * @param newMapScale Scale to be applied on the map
     * @param newMapRotationAngle Rotation to be applied (total, incremental will be calculated locally)
     * @param tiltAngle Tilt to be applied on the map (3d effect)
     */
    public void prepareFinalMatrix(final PointF mapPosition, final PointF scaleFocus, final float newMapScale, final float newMapRotationAngle, final float tiltAngle) {
        // This overload always commits the new totals.
        prepareFinalMatrix(mapPosition, scaleFocus, newMapScale, newMapRotationAngle, tiltAngle, true);
    }

    /**
     * With updateValues false, the matrix is built as a preview and the stored totals and
     * accumulated matrix stay unchanged. The next call then computes its increments from the last
     * committed state.
     */
    public void prepareFinalMatrix(final PointF mapPosition, final PointF scaleFocus, final float newMapScale, final float newMapRotationAngle, final float tiltAngle, final boolean updateValues) {
        //Applying scale and rotation
        float scaleIncrement = newMapScale / previousScale;
        // Example: going from scale 2 to 3 gives an increment of 1.5, and going from 30 to 45
        // degrees gives 15. A committed scale of 0 makes the next division give Infinity or NaN.
        float rotateIncrement = newMapRotationAngle - previousRotationAngle;
        if (updateValues) {
            previousRotationAngle = newMapRotationAngle;
        }
        if (updateValues) {
            previousScale = newMapScale;
        }

        //Applying map position offset
        Matrix.setIdentityM(positionMatrix, 0);
        // Position is the rightmost factor of the final product, so the offset is applied before
        // the accumulated scale and rotation and is scaled with the map.
        Matrix.translateM(positionMatrix, 0, mapPosition.x, mapPosition.y, 0.0f);

        //Applying incremental scale and rotation
        Matrix.setIdentityM(scaleAndRotationMatrix, 0);
        //Translate to point where you manipulate the map (pivot point for rotation and scale actions)
        Matrix.translateM(scaleAndRotationMatrix, 0, scaleFocus.x, scaleFocus.y, 0.0f); // Translate
        //Rotating the map on its axis
        Matrix.rotateM(scaleAndRotationMatrix, 0, rotateIncrement, 0.0f, 0.0f, -1.0f);
        //Scaling the map from its axis
        Matrix.scaleM(scaleAndRotationMatrix, 0, scaleIncrement, scaleIncrement, 1.0f);
        //Replace the map to its proper position, and keep to the place it was before the two above transforms
        Matrix.translateM(scaleAndRotationMatrix, 0, -scaleFocus.x, -scaleFocus.y, 0.0f);

        //Paying attention to the order in which this product is defined: (do not modify)
        Matrix.multiplyMM(tempMatrix, 0, scaleAndRotationMatrix, 0, accumulatedScaleAndRotationMatrix, 0);

        //Updating accumulated matrixes
        if (updateValues) {
            // Only committed calls extend the accumulated matrix.
            System.arraycopy(tempMatrix, 0, accumulatedScaleAndRotationMatrix, 0, 16);
        }

        //Building tilt matrix
        Matrix.setIdentityM(tiltMatrix, 0);
        // Tilt rotates about the x axis and is the leftmost factor, so it is applied last.
        Matrix.setRotateM(tiltMatrix, 0, tiltAngle, 1.0f, 0.0f, 0.0f);

        //Building full model matrix
        Matrix.setIdentityM(finalMatrix, 0);
        //Product order cannot be changed here

        Matrix.multiplyMM(scaleAndRotationMatrix, 0, tempMatrix, 0, positionMatrix, 0);
        //composition is tilt * accumulated scale and rotation * position
        Matrix.multiplyMM(finalMatrix, 0, tiltMatrix, 0, scaleAndRotationMatrix, 0);

    }

    /**
     * Returns the internal array, which each prepareFinalMatrix call rewrites.
     */
    public float[] getFinalMatrix() {
        return finalMatrix;
    }

}
