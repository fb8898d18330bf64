/*
 * Chooses which text label, if any, to show inside a floor element, based on the element's
 * on-screen size. A single-line marker is always built from the first text, and a multi-line
 * marker only when there are several texts. initTexture picks the multi-line label if it fits,
 * else the single line, else none, and fit then scales the chosen label to the booth. destroy
 * releases both textures and clears the choice.
 */
package com.syrivel.android.map.renderer.items;

import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.renderer.gl.GLTextMarker;

public class MultiLineLabel {
    /**
     * Fraction of the booth height passed to the fit, which limits the label to half the booth
     * height.
     */
    private static final float INNER_PADDING = .5f;

    private final FloorElement floorElement;
    private final GLTextMarker singleLine;
    private final GLTextMarker multiLine;
    private GLTextMarker currentLabel;

    public MultiLineLabel(FloorElement floorElement, int textSize, int textColor, int backgroundColor) {
        this.floorElement = floorElement;
        // Requires getTexts() to hold at least one entry.
        singleLine = new GLTextMarker(floorElement.getTexts()[0], textSize, textColor, backgroundColor);
        singleLine.setStanding(false);

        if (floorElement.getTexts().length > 1) {
            multiLine = new GLTextMarker(floorElement.getTexts(), textSize, textColor, backgroundColor);
            multiLine.setStanding(false);
        } else {
            multiLine = null;
        }
    }

    public void destroy() {
        if (singleLine.getTexture() != null) {
            singleLine.getTexture().destroy();
        }
        if (multiLine != null && multiLine.getTexture() != null) {
            multiLine.getTexture().destroy();
        }
        currentLabel = null;
    }

    public GLTextMarker getVisibleLabel() {
        return currentLabel;
    }

    public void fit(float mapScale) {
        GLTextMarker label = getVisibleLabel();
        if (label != null) {
            float currentBoothWidth = getScaledBoothWidth(mapScale);
            float currentBoothHeight = getScaledBoothHeight(mapScale);
            float objectHeight = label.getOriginalObjectHeight();
            // Passes the booth width, half the booth height and 80% of the label's original height
            // as limits to UserDataMesh.setScaleToFit.
            UserDataMesh.setScaleToFit(label, currentBoothWidth, currentBoothHeight * INNER_PADDING, objectHeight * .8f);
        }
    }

    public void initTexture(float mapScale) {
        // For hidden elements the previous choice stays unchanged.
        if (floorElement.visible()) {
            float currentBoothWidth = getScaledBoothWidth(mapScale);
            float currentBoothHeight = getScaledBoothHeight(mapScale);

            // Both dimensions must be strictly larger. Example: world size 10 x 4 at scale 2 gives
            // 20 x 8; a multi-line label of 15 x 6 fits and wins, while one of 15 x 9 does not, so
            // the single line is tried.
            if (multiLine != null && currentBoothWidth > multiLine.getOriginalObjectWidth() && currentBoothHeight > multiLine.getOriginalObjectHeight()) {
                currentLabel = multiLine;
                currentLabel.initTexture();
            } else if (currentBoothWidth > singleLine.getOriginalObjectWidth() && currentBoothHeight > singleLine.getOriginalObjectHeight()) {
                currentLabel = singleLine;
                currentLabel.initTexture();
            } else {
                currentLabel = null;
            }
        }
    }

    private float getScaledBoothHeight(float mapScale) {
        // World size times map scale gives the booth's extent in the same units the labels'
        // original sizes are compared in.
        return this.floorElement.getWorldSize().y * mapScale;
    }

    private float getScaledBoothWidth(float mapScale) {
        return this.floorElement.getWorldSize().x * mapScale;
    }

    public FloorElement getFloorElement() {
        return floorElement;
    }
}
