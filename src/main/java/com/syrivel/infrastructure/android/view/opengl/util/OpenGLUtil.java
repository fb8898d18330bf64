/*
 * Helpers for GL10 drawing code. The anchoring methods move a shape's center and then rebuild its
 * vertical bounds around that center. setColor unpacks a packed ARGB int into glColor4f. drawText
 * maps a point through the render state's current point strategy and prints text there with
 * texturing and alpha blending turned on only for that call.
 */
package com.syrivel.infrastructure.android.view.opengl.util;

import android.graphics.RectF;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;
import com.syrivel.infrastructure.android.view.opengl.transformation.IPointStrategy;

import javax.microedition.khronos.opengles.GL10;

public class OpenGLUtil {

    public enum Anchor { BOTTOM_CENTER, CENTER, TOP_CENTER };

    public static PointF getAnchoredCenter( final PointF center, final Anchor anchorPoint, final float halfShapeHeight,
                                            final float topOffset) {
        // The center is cloned so the caller's point is not changed. Only BOTTOM_CENTER moves it;
        // CENTER and TOP_CENTER return an unchanged copy. Example: y=100, halfShapeHeight=20,
        // topOffset=5 gives y=85.
        final PointF anchoredCenter = center.clone();
        if (anchorPoint == Anchor.BOTTOM_CENTER) {
            anchoredCenter.y -= halfShapeHeight;
            anchoredCenter.y += topOffset;
        }
        return anchoredCenter;
    }

    public static RectF getAnchoredBounds( final PointF anchoredCenter, final RectF bounds) {
        // Keeps the horizontal extent of bounds and centers its height on the anchored y. Example:
        // bounds top 0, bottom 40, anchored y 85 gives top 65, bottom 105.
        final float halfShapeHeight = bounds.height()/2;
        return new RectF(bounds.left, anchoredCenter.y - halfShapeHeight, bounds.right,
                anchoredCenter.y + halfShapeHeight);
    }

    /**
     * Use the internal blue/green/red/alpha values of the color to set the opengl color.
     *
     * @param gl openGL
     * @param color color
     */
    public static void setColor(final GL10 gl, final int color) {
        // extract ARGB components
        final float a = ((color >> 24) & 0xFF) / 255.0f;
        // Each channel is shifted down to the low byte, masked to 0..255 and scaled to 0..1. The
        // mask also removes sign extension from >> on negative colors. Example: 0x80FF0000 gives
        // a≈0.502, r=1, g=0, b=0.
        final float r = ((color >> 16) & 0xFF) / 255.0f;
        final float g = ((color >> 8) & 0xFF) / 255.0f;
        final float b = (color & 0xFF) / 255.0f;
        gl.glColor4f(r, g, b, a);
    }

    public static void drawText(final GL10 gl, final RenderStateWrapper renderState, final GLText text,
                                final String stringText, final float textX, final float textZ, final float depth,
                                final float x, final float densityIndependentTextSizeFactor) {
        // The font texture has to be enabled and bound before printAt samples the glyphs from it.
        gl.glEnable(GL10.GL_TEXTURE_2D);			// Enable Texture Mapping
        gl.glBindTexture(GL10.GL_TEXTURE_2D, text.font.textureID);

        // Source-alpha blending lets the transparent parts of glyphs show what is already drawn
        // behind them.
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        final IPointStrategy currentStrategy = renderState.getCurrentStrategy();
        // The strategy turns (x, depth) into drawing coordinates, and computeY's result is used as
        // the vertical position.
        final float textWorldX = currentStrategy.computeX(x, depth);
        final float textWorldZ = currentStrategy.computeY(x, depth);

        // The scale is set before printing so glyph size follows the density factor passed by the
        // caller.
        text.setScale(densityIndependentTextSizeFactor);
        // Y is flipped: screen coordinates grow downwards
        text.printAt(gl, stringText, textWorldX + textX,
                renderState.getRendererHeight() - textWorldZ - textZ);

        // Blending and texturing are switched off again so later untextured drawing is not
        // affected.
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_TEXTURE_2D);			// Disable Texture Mapping
    }
}
