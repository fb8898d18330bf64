/*
 * Draws a text label over the bounds of a DynamicShape, centred horizontally in screen units at
 * the vertical centre of the bounds. The font scale is picked once from the screen density.
 * Visibility depends only on the flag set through setVisible, and the label never reports a hit.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import android.content.Context;

import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;
import com.syrivel.infrastructure.android.view.opengl.util.OpenGLUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * Text to display.
 * 
 * 
 */
public class TextOpenGLShape implements OpenGLShape {

    private boolean visible = true;
    private GLText textFont;
    private String text;
    private final DynamicShape shape;
    private float yOffset;
    private final float textScale;

    /**
     * A density above 320 dpi picks highResTextScale; 320 or less picks lowResTextScale.
     */
    public TextOpenGLShape(GLText textFont, String text, DynamicShape shape, float yOffset, Context context, float lowResTextScale, float highResTextScale) {
        this.textFont = textFont;
        this.text = text;
        this.shape = shape;
        this.yOffset = yOffset;
        // pick the text scale from the screen density
        textScale = (context.getResources().getDisplayMetrics().densityDpi > 320) ? highResTextScale : lowResTextScale;
    }

    public void draw(GL10 gl, RenderStateWrapper renderState) {
        if (visible) {
            float anchoredY = shape.getBounds().centerY();
            float anchoredX = shape.getBounds().left;
            int textLength = textFont.getTextLength(text);
            // Half the bounds width is converted to screen units by the render scale, then half
            // the text length is subtracted. For example, left 10, centre 30, scale 2 and length
            // 30 give 20 × 2 − 15 = 25. textLength / 2 is integer division, so a length of 31 also
            // subtracts 15.
            float middleposition = shape.getBounds().centerX() - shape.getBounds().left;
            middleposition = middleposition * renderState.getScale();
            float xOffset = (middleposition - textLength / 2);
            OpenGLUtil.drawText(gl, renderState, textFont, text, xOffset, yOffset, anchoredY, anchoredX, textScale);
        }
    }

    public void init(GL10 gl) {
        // nothing
    }

    /**
     * Ignores the render state, so the label is never culled by position.
     */
    public boolean isVisible(RenderStateWrapper renderState) {
        return visible;
    }

    public void rotate(float degree) {
        // nothing
    }

    public void scale(float scale) {
        // nothing
    }

    public void translate(float translateX, float translateY) {
        // nothing
    }

    public void setVisible(boolean isVisible) {
        this.visible = isVisible;
    }

    public boolean hitTest(float x, float y) {
        return false;
    }

}
