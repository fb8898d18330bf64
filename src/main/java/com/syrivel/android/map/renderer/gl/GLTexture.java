/*
 * Uploads a bitmap into an OpenGL ES 2D texture, then binds it together with its coordinates for
 * textured drawing. begin and end must wrap each draw, because end undoes the blending and
 * attribute state that begin turns on. destroy frees the GL texture and leaves the id at 0, which
 * callers such as GLTextMarker use to detect that a new texture is needed.
 */
package com.syrivel.android.map.renderer.gl;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.FloatBuffer;

public class GLTexture {
    public static final int TEXTURE_COORDINATE_SIZE = 2;
    public static final int SIZE = 128;


    /**
     * A one-element array, because glGenTextures and glDeleteTextures take arrays.
     */
    private final int[] textureId = new int[]{0};
    private final Point textureSize = new Point();


    public GLTexture(Bitmap textureBitmap) {
        newTextureIdFromBitmap(textureBitmap, textureId);
        // The bitmap is recycled even when texture creation failed, so callers must not draw with
        // it afterwards.
        textureBitmap.recycle();
    }

    public int getTextureId() {
        return textureId[0];
    }

    public Point getTextureSize() {
        return textureSize;
    }

    public void begin(int textureUniformHandle, int textureCoordinateAttributeHandle, FloatBuffer textureCoordinates) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
        // Points the sampler at texture unit 0, the unit just made active.
        GLES20.glUniform1i(textureUniformHandle, 0);
        // Stride 0 means the coordinates are tightly packed pairs of floats.
        GLES20.glVertexAttribPointer(
                textureCoordinateAttributeHandle,
                TEXTURE_COORDINATE_SIZE,
                GLES20.GL_FLOAT,
                false,
                0,
                textureCoordinates
        );
        GLES20.glEnableVertexAttribArray(textureCoordinateAttributeHandle);

        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glEnable(GLES20.GL_BLEND);
        // A source factor of GL_ONE expects colours that are already multiplied by their alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    public void end(int textureCoordinateAttributeHandle) {
        // Restores plain replacement before disabling blending, so later draws are unaffected.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisableVertexAttribArray(textureCoordinateAttributeHandle);
    }

    public void destroy() {
        if (textureId[0] != 0) {
            GLES20.glDeleteTextures(textureId.length, textureId, 0);
            textureId[0] = 0;
        }
    }

    private void newTextureIdFromBitmap(Bitmap textureBitmap, int[] textureId) {
        GLES20.glGenTextures(textureId.length, textureId, 0);
        // On failure, textureSize stays (0,0) and getTextureId returns 0.
        if (textureId[0] == 0) {
            return;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        // These replace the LINEAR filters set just above, so sampling picks the nearest texel.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);


        textureSize.set(textureBitmap.getWidth(), textureBitmap.getHeight());

        // Uploads level 0 into the texture bound above.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, textureBitmap, 0);
    }

    /**
     * Example: 100 gives highestOneBit(99) = 64, doubled to 128, and 64 gives 32×2 = 64, so exact
     * powers are kept. 0 gives 0, because highestOneBit(-1) doubled overflows.
     */
    public static int getNextPowerOf2(int v) {
        return v != 1 ? Integer.highestOneBit(v - 1) * 2 : 1;
    }
}
