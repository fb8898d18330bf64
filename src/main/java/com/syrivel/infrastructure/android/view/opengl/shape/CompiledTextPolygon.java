/*
 * Draws one precompiled filled polygon and its text labels, all read from a CompiledShapeProvider
 * at the index given to setCurrentShapeIndex; changing the index makes the same instance draw a
 * different shape. The provider and the index must be set before draw, isVisible or hitTest. draw
 * fills the polygon first, then picks how many labels to show from the current scale, gets a font
 * scale from a density-dependent strategy, and places each label around the shape's text anchor.
 * The transform methods do nothing because the geometry comes already built.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import android.content.Context;
import android.graphics.RectF;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.strategy.HighDPIStrategy;
import com.syrivel.infrastructure.android.view.opengl.strategy.LowDPIStrategy;
import com.syrivel.infrastructure.android.view.opengl.strategy.TextScalingStrategy;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;
import com.syrivel.infrastructure.android.view.opengl.util.OpenGLUtil;

import java.nio.Buffer;

import javax.microedition.khronos.opengles.GL10;

public class CompiledTextPolygon implements OpenGLShape {

    private final TextScalingStrategy textScalingStrategy;
    private CompiledShapeProvider shapeProvider;
    private GLText text;
    private int currentShapeIndex;
    private boolean visible = true;
	/**
	 * Percentage read from an integer resource, e.g. 115 gives 1.15; it multiplies label heights
	 * and vertical offsets.
	 */
	public final float fontHeightPaddingRatioCorrection;

    @Override
    public void init(final GL10 gl) {
    }

    @Override
    public void rotate(final float degree) {
    }

    @Override
    public void scale(final float scale) {
    }

    @Override
    public void translate(final float x, final float y) {
    }

    @Override
    public void draw(final GL10 gl, final RenderStateWrapper renderState) {
        if (visible) {
            drawPolygon(gl);

            float renderScale = renderState.getScale();
            int geoTextCount = getVisibleTextCount(renderScale);
            int totalTextCount = shapeProvider.getTextCount(currentShapeIndex);
            // Minimum scale of the last label, passed to the scaling strategy together with the
            // shown and total label counts.
            float textMinScale = shapeProvider.getMinTextScale(currentShapeIndex, totalTextCount - 1);
            float textFontScale = textScalingStrategy.computeTextFontScale(renderState, geoTextCount, totalTextCount, textMinScale);

            float[] offsetYList = shapeProvider.getTextOffsetsY(currentShapeIndex);
            float[] offsetXList = shapeProvider.getTextOffsetsX(currentShapeIndex);

            boolean isTextCountEven = geoTextCount % 2 == 0;
            int middleTextIndex = geoTextCount / 2;
            float xTextAnchor = shapeProvider.getTextAnchorX(currentShapeIndex);
            float yTextAnchor = shapeProvider.getTextAnchorY(currentShapeIndex);

            for (int i = 0; i != geoTextCount; i++) {

                String textToDraw = shapeProvider.getTextContent(currentShapeIndex, i);
                short textHeight = shapeProvider.getTextHeight(currentShapeIndex, i);
                short textWidth = shapeProvider.getTextWidth(currentShapeIndex, i);

                // Sizes are multiplied by the font scale and truncated to short, e.g. width 41 at
                // scale 1.5 becomes 61.
                textWidth = (short) (textWidth * textFontScale);
                textHeight = (short) (textHeight * textFontScale);

                float xPos = computeTextXPos(renderState, i, xTextAnchor, offsetXList[i], textWidth);
                float yPos = computeTextYPos(renderState, i, yTextAnchor, geoTextCount, isTextCountEven, offsetYList, middleTextIndex, textHeight, textFontScale, fontHeightPaddingRatioCorrection);

                float polygonWidth = shapeProvider.getShapeTop(currentShapeIndex);
                float polygonHeight = shapeProvider.getShapeLeft(currentShapeIndex);

                OpenGLUtil.drawText(gl, renderState, text, textToDraw, xPos, yPos, polygonWidth, polygonHeight, textFontScale);
            }
        }
    }

    private static float computeTextXPos(RenderStateWrapper currentRenderState, int index, float xTextAnchor, float xOffset, short textWidth) {
        // Centers the label horizontally on the scaled anchor; textWidth / 2 is integer division.
        // Example: scale 2, anchor 100, offset 5 and width 40 give 200 + 5 - 20 = 185.
        return currentRenderState.getScale() * xTextAnchor + xOffset - textWidth / 2;
    }

    private static float computeTextYPos(RenderStateWrapper currentRenderState, int index,
                                         float yTextAnchor, int geoTextCount, boolean isTextCountEven,
                                         float[] offsetYList, int middleTextIndex, short textHeight,
                                         float textFontScale, float fontHeightPaddingRatioCorrection) {
        float yPos;

        if (geoTextCount == 1) {
            // A single label is offset by half its height, using integer division.
            yPos = textHeight / 2;
        } else {

            // sum of the offsets between the text index and the middle text
            float offsetSum = sumArrayValueRange(index, middleTextIndex, offsetYList) * textFontScale * fontHeightPaddingRatioCorrection;

            // With an odd count, half the middle label's offset is added for every label; with an
            // even count, only labels after the middle add their own full offset.
            if (!isTextCountEven) {
                offsetSum += (offsetYList[middleTextIndex] * fontHeightPaddingRatioCorrection / 2) * textFontScale;

            } else if (index > middleTextIndex) {
                offsetSum += (offsetYList[index] * fontHeightPaddingRatioCorrection) * textFontScale;
            }

            // Labels up to the middle take the negated sum plus one corrected line height, and
            // later labels take the sum as is. Example with three labels, offsets 10 each, font
            // scale 1, correction 1 and height 8: index 0 gives -15 + 8 = -7, index 1 gives -5 + 8
            // = 3, index 2 gives 15.
            if (index <= middleTextIndex) {
                yPos = (offsetSum * -1) + (textHeight * fontHeightPaddingRatioCorrection);
            } else {
                yPos = offsetSum;
            }

        }

        // The anchor is multiplied by the render scale, as in computeTextXPos, so labels follow
        // the zoom.
        yPos = currentRenderState.getScale() * yTextAnchor + yPos;
        return yPos;
    }

    private int getVisibleTextCount(float currentScale) {
        int visibleCount = 0;
        int totalTextCount = shapeProvider.getTextCount(currentShapeIndex);
        // Counts from the first label and stops at the first one whose minimum scale is not
        // exceeded, so the shown labels are always a leading run. Example: minimums 1, 2, 4 at
        // scale 3 give 2; at scale exactly 2 only 1 is shown, because the test is strict.
        for (int i = 0; i != totalTextCount; i++) {

            if (currentScale > shapeProvider.getMinTextScale(currentShapeIndex, i)) {
                visibleCount++;
            } else {
                break;
            }
        }

        return visibleCount;
    }

    @Override
    public boolean isVisible(RenderStateWrapper currentState) {
        // Visible when the cached polygon bounds lie inside the rendered area or overlap it.
        return currentState.getRenderedBounds().contains(shapeProvider.getCachedPolygonBounds(currentShapeIndex))
                || RectF.intersects(shapeProvider.getCachedPolygonBounds(currentShapeIndex), currentState.getRenderedBounds());
    }

    @Override
    public void setVisible(final boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean hitTest(final float x, final float y) {
        // Tests the cached bounding rectangle, so a point inside that rectangle but outside the
        // polygon outline still counts as a hit.
        return shapeProvider.getCachedPolygonBounds(currentShapeIndex).contains(x, y);
    }

    private void drawPolygon(final GL10 gl) {
        Buffer vertixBuffer = shapeProvider.getVertixBuffer(currentShapeIndex);
        int indicesCount = shapeProvider.getIndicesCount(currentShapeIndex);
        Buffer indicesBuffer = shapeProvider.getIndicesBuffer(currentShapeIndex);

        OpenGLUtil.setColor(gl, shapeProvider.getShapeColor(currentShapeIndex));

        gl.glEnable(GL10.GL_LINE_SMOOTH);

        //Set the vertexBuffer as the GL vertex points
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertixBuffer);

        //Render the filled shape
        gl.glDrawElements(GL10.GL_TRIANGLES, indicesCount, GL10.GL_UNSIGNED_SHORT, indicesBuffer);


        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_LINE_SMOOTH);
    }

    private static float sumArrayValueRange(int startIndex, int stopIndex, float[] yOffsetList) {
        float sum = 0;

        // A descending range sums indices stop+1 up to start; an ascending range sums start up to
        // stop-1. For example (0, 2) adds [0] and [1], (3, 1) adds [3] and [2], and equal indices
        // give 0.
        if (startIndex > stopIndex) {
            for (int i = startIndex; i > stopIndex; i--) {
                sum += yOffsetList[i];
            }
        } else {
            for (int i = startIndex; i < stopIndex; i++) {
                sum += yOffsetList[i];
            }
        }

        return sum;
    }

    public CompiledTextPolygon(Context context) {
        // Densities above 320 dpi use HighDPIStrategy, so 480 dpi gets the high strategy and
        // exactly 320 dpi gets the low one.
        textScalingStrategy = context.getResources().getDisplayMetrics().densityDpi > 320 ? new HighDPIStrategy() : new LowDPIStrategy();
        fontHeightPaddingRatioCorrection = (float) (context.getResources().getInteger(R.integer.map_font_height_correction_ratio)) / 100;
    }

    public void setCurrentShapeIndex(int currentShapeIndex) {
        // Selects which provider entry every later draw, visibility check and hit test reads.
        this.currentShapeIndex = currentShapeIndex;
    }

    public GLText getText() {
        return text;
    }

    public void setText(GLText text) {
        this.text = text;
    }

    public CompiledShapeProvider getShapeProvider() {
        return shapeProvider;
    }

    public void setShapeProvider(CompiledShapeProvider shapeProvider) {
        this.shapeProvider = shapeProvider;
    }
}
