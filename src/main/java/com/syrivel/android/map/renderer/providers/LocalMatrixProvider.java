package com.syrivel.android.map.renderer.providers;

import android.graphics.PointF;
import android.opengl.Matrix;

/**
 * Builds per-element matrices on top of the map matrix. Both methods return the shared tempMatrix
 * field, and the next call on this provider overwrites it.
 */
public class LocalMatrixProvider extends MatrixProvider {

    public LocalMatrixProvider() {
        super();
    }

    /**
     * Get a copy of the final matrix shifted along the depth axis
     * @param finalScaleMatrix final map matrix
     * @param depthOffset offset along the depth axis
     * @return the shifted matrix
     */
    public float[] getFinalMatrixCopy(final float[] finalScaleMatrix, final float depthOffset) {

        Matrix.setIdentityM(positionMatrix, 0);
        // positionMatrix is the left factor, so the depth shift is applied after the map
        // transform.
        Matrix.translateM(positionMatrix, 0, 0.0f, 0.0f, -depthOffset);
        Matrix.multiplyMM(tempMatrix, 0, positionMatrix, 0, finalScaleMatrix, 0);
        return tempMatrix;
    }

    public float[] getLocalModelMatrixInFinalMatrix(final float[] finalScaleMatrix, final float[] customTransform, final PointF center, final float elementSizeShift,
                                                    final float modelRotationAngle, final float scaleInv, final float scaleRotation, final float tiltAngle, final float depthOffset) {

        //Updating first transformation matrix
        Matrix.setIdentityM(scaleAndRotationMatrix, 0);
        Matrix.setRotateM(scaleAndRotationMatrix, 0, -modelRotationAngle, 0.0f, 0.0f, -1.0f);
        //First transform : applying position transform
        Matrix.setIdentityM(positionMatrix, 0);

        // We "shift" elements that are more than one pixel above ground
        // so that the rotation is centered on the ground, i.e the "traveller point".
        Matrix.translateM(positionMatrix, 0, 0.0f, -elementSizeShift, 0.0f);

        // multiplyMM must not write into one of its inputs, hence the clone of the left factor.
        Matrix.multiplyMM(positionMatrix, 0, positionMatrix.clone(), 0, scaleAndRotationMatrix, 0);
        //Second transform : tilt
        Matrix.setRotateM(tiltMatrix, 0, -tiltAngle, 1.0f, 0.0f, 0.0f);
        //Third transform : scale
        Matrix.setIdentityM(this.scaleMatrix, 0);
        // scaleInv must not be 0. For example, 4 gives a scale of 0.25 on x and y.
        Matrix.scaleM(this.scaleMatrix, 0, 1.0f / scaleInv, 1.0f / scaleInv, 1.0f);
        //Fourth transformation : rotation
        Matrix.setIdentityM(scaleAndRotationMatrix, 0);
        Matrix.setRotateM(scaleAndRotationMatrix, 0, -scaleRotation, 0.0f, 0.0f, -1.0f);

        //Latest transform from the left to the right
        Matrix.setIdentityM(tempMatrix, 0);
        // The product is rotation * scale * tilt * position * customTransform. A vertex gets
        // customTransform first, then the ground shift and model rotation, then tilt, scale and
        // rotation.
        Matrix.multiplyMM(tempMatrix, 0, positionMatrix, 0, customTransform, 0);
        Matrix.multiplyMM(positionMatrix, 0, tiltMatrix, 0, tempMatrix, 0);
        Matrix.multiplyMM(tempMatrix, 0, this.scaleMatrix, 0, positionMatrix, 0);
        Matrix.multiplyMM(positionMatrix, 0, scaleAndRotationMatrix, 0, tempMatrix, 0);

        //Final transform : depth * position => position in depth mode
        Matrix.setIdentityM(tempMatrix, 0);

        // The element is then placed at center with its depth offset, and finally goes through the
        // map matrix on the left.
        Matrix.translateM(tempMatrix, 0, center.x, center.y, -depthOffset);
        Matrix.multiplyMM(scaleAndRotationMatrix, 0, tempMatrix, 0, positionMatrix, 0);
        Matrix.multiplyMM(tempMatrix, 0, finalScaleMatrix, 0, scaleAndRotationMatrix, 0);
        return tempMatrix;
    }
}
