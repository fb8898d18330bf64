/*
 * Shared drawing for textured square markers. Static direct buffers hold one unit quad, its two
 * triangles and its texture coordinates, used by every instance. Each marker keeps its texture, a
 * scale matrix derived from its height and the texture's aspect ratio, and flags for visibility
 * and standing. draw binds the textured shader, uploads the given MVP matrix and draws the quad;
 * the scale, angle and model matrix are not applied there, so any placement must already be in the
 * matrix passed in.
 */
package com.syrivel.android.map.renderer.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public abstract class GLMarker extends GLObject {

    private static final float DEFAULT_HEIGHT = 0.1F;

    /**
     * A unit quad centered on the origin at z = 0; the indices below refer to these four vertices
     * in this order.
     */
    static final float SQUARE_COORDS[] = {
            -0.5f,  0.5f, 0.0f,   // top left
            -0.5f, -0.5f, 0.0f,   // bottom left
            0.5f, -0.5f, 0.0f,   // bottom right
            0.5f,  0.5f, 0.0f }; // top right

    // the order of vertex rendering.
    public static final short SQUARE_INDICES[] = {
            0, 1, 2,
            0, 2, 3
    };

    /**
     * Paired with the vertices in the same order, so the top-left vertex samples texture
     * coordinate (0, 0).
     */
    private static final float TEXTURE_COORDINATES[] = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f
    };

    public static final FloatBuffer TEXTURE_COORDINATE_BUFFER;

    static {
        // GL reads client arrays from native-order direct memory; resetting the position to 0
        // makes it read from the first value.
        TEXTURE_COORDINATE_BUFFER = ByteBuffer.allocateDirect(TEXTURE_COORDINATES.length * BYTES_PER_FLOAT)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        TEXTURE_COORDINATE_BUFFER.put(
                TEXTURE_COORDINATES
        ).position(0);
    }

    // Our vertex buffer.
    public static final FloatBuffer VERTEX_BUFFER;

    // Our index buffer.
    public static final ShortBuffer INDEX_BUFFER;

    static {
        // 4 bytes per float here and 2 bytes per short for the index buffer below.
        VERTEX_BUFFER = ByteBuffer.allocateDirect(SQUARE_COORDS.length * 4).
                order(ByteOrder.nativeOrder()).
                asFloatBuffer();

        VERTEX_BUFFER.put(
                SQUARE_COORDS
        ).position(0);

        INDEX_BUFFER = ByteBuffer.allocateDirect(SQUARE_INDICES.length * 2).
                order(ByteOrder.nativeOrder()).
                asShortBuffer();

        INDEX_BUFFER.put(
                SQUARE_INDICES
        ).position(0);
    }

    private final GLProgram shaderProgram;

    private final float[] scaleMatrix = new float[16];
    /**
     * Handed out by reference for callers to fill; draw itself does not read it.
     */
    private float[] modelMatrix = new float[16];

    private boolean standing = true;  // Markers stands up in 3D space
    private boolean visible = true;
    /**
     * Stays 1 until a texture is set, so a marker without one is as wide as it is tall.
     */
    protected float textureRatio = 1; // Width to height ratio of the texture.

    private float angle; // Marker rotation angle
    private float objectHeight; // Height of the marker in 3D space

    protected GLTexture texture;

    public GLMarker() {
        this.setObjectHeight(DEFAULT_HEIGHT);
        shaderProgram   = GLProgramProvider.getTexturedShader();
    }

    @Override
    public void draw(final float[] mvpMatrix) {
        // Nothing is drawn until a texture with a nonzero GL name exists; GL never generates the
        // name 0.
        if (texture == null || texture.getTextureId() == 0) {
            return;
        }

        shaderProgram.begin();

        // Depth testing is on only while a standing marker draws and is switched off again below,
        // matching the renderer's depth-off default.
        if (standing) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        }

        GLES20.glUniformMatrix4fv(shaderProgram.getUniformId( "uMVPMatrix"), 1, false, mvpMatrix, 0);

        int textureUniformId = shaderProgram.getUniformId("uTexture");
        int textureCoordinateAttributeId = shaderProgram.getAttributeId("aTexCoordinate");

        // Binds the texture and its coordinate attribute; the matching end call after drawing must
        // use the same attribute id.
        texture.begin(textureUniformId, textureCoordinateAttributeId, TEXTURE_COORDINATE_BUFFER);

        final int mPositionHandle = shaderProgram.getAttributeId("vPosition");
        GLES20.glEnableVertexAttribArray(mPositionHandle);

        // A stride of 12 bytes, three tightly packed floats per vertex.
        GLES20.glVertexAttribPointer(mPositionHandle, COORDS_PER_VERTEX,
                GLES20.GL_FLOAT, false, BYTES_PER_VERTEX, VERTEX_BUFFER);

        // Six indices draw the quad as two triangles.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, SQUARE_INDICES.length,
                GLES20.GL_UNSIGNED_SHORT, INDEX_BUFFER);

        GLES20.glDisableVertexAttribArray(mPositionHandle);
        this.texture.end(textureCoordinateAttributeId);

        if (standing) {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        }

        shaderProgram.end();
    }

    protected void setTexture(GLTexture texture) {
        if (this.texture != texture) {
            // Width over height: a 64x32 texture gives 2. The ratio is updated before the scale,
            // because getObjectWidth reads it.
            this.textureRatio = (float) texture.getTextureSize().x / (float) texture.getTextureSize().y;
            this.setScaleMatrix(getObjectWidth(), getObjectHeight());

            this.texture = texture;
        }
    }

    public GLTexture getTexture() {
        return texture;
    }

    public float getTextureRatio() {
        return textureRatio;
    }

    public void setScaleMatrix(float x, float y) {
        Matrix.setIdentityM(scaleMatrix, 0);
        // z stays at 1, so the quad remains flat; getScaleMatrix returns a copy, so callers cannot
        // change this matrix in place.
        Matrix.scaleM(scaleMatrix, 0, x, y, 1);
    }

    public float[] getScaleMatrix() {
        return scaleMatrix.clone();
    }


    public void setStanding(boolean standing) {
        this.standing = standing;
    }

    public boolean standing() {
        return standing;
    }


    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean visible() {
        return this.visible;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getAngle() {
        return this.angle;
    }

    public float getObjectWidth() {
        // For example, a height of 0.3 with a ratio of 2 gives 0.6.
        return getObjectHeight() * getTextureRatio();
    }

    /**
     * Called from the constructor while textureRatio is still 1, giving an initial scale of (0.1,
     * 0.1).
     */
    public void setObjectHeight(float height) {
        this.objectHeight = height;
        this.setScaleMatrix(
                getObjectWidth(),
                getObjectHeight()
        );
    }

    public float[] getModelMatrix() {
        return modelMatrix;
    }

    public float getObjectHeight() {
        return objectHeight;
    }
}
