/*
 * Base for drawable GL objects. It holds the vertex layout constants shared by subclasses and an
 * RGBA color stored as floats from 0 to 1; its draw method does nothing.
 */
package com.syrivel.android.map.renderer.gl;

import android.graphics.Color;

public class GLObject {

    public static final int BYTES_PER_FLOAT = 4;
    protected static final int BYTES_PER_INDEX = 2;

    // Number of coordinates per vertex
    public static final int COORDS_PER_VERTEX = 3;
    public static final int BYTES_PER_VERTEX = COORDS_PER_VERTEX * BYTES_PER_FLOAT;

    /**
     * Defaults to black at 0.8 alpha; getColor returns this array itself, so writing into it
     * changes the object's color.
     */
    private final float[] color = { 0f, 0f, 0f, 0.8f };

    public void setColor(float red, float green, float blue, float alpha) {
        color[0] = red;
        color[1] = green;
        color[2] = blue;
        color[3] = alpha;
    }

    public void setColor(int color) {
        // Each channel is scaled from 0–255 to 0–1: 0xFF808080 gives about 0.502 for red, green
        // and blue and 1 for alpha.
        this.color[0] = (float) Color.red(color) / 255.0F;
        this.color[1] = (float) Color.green(color) / 255.0F;
        this.color[2] = (float) Color.blue(color) / 255.0F;
        this.color[3] = (float) Color.alpha(color) / 255.0F;
    }

    public float[] getColor() {
        return this.color;
    }

    @SuppressWarnings("unused")
    public void draw(float[] mvpMatrix) {}
}
