/*
 * Tracks which booth on the map is selected and shows it with one overlay image placed at the
 * centre of the booth's polygon bounds. Selection comes from a map tap, a shape index or a booth
 * foreign id. It is saved to and restored from a bundle as an int, where -1 means none.
 * setShapeProvider must be called before any selection, since every lookup and overlay change goes
 * through that provider.
 */
package com.syrivel.infrastructure.android.view.map;

import com.syrivel.android.R;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.shapeprovider.AllMapShapesProvider;
import com.syrivel.infrastructure.android.view.opengl.GLPointF;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

public class BoothSelector {


    public static final String SELECTED_BOOTH_BUNDLE_KEY = "SELECTED_BOOTH_BUNDLE_KEY";
    public static final Integer NO_BOOTH_SELECTED = -1;

    /**
     * Null when nothing is selected; getSelectedBooth maps that null to NO_BOOTH_SELECTED.
     */
    private Integer lastSelectIndex;
    private OpenGLShape selectedBoothOverlayOpenGLShape;

    private AllMapShapesProvider shapeProvider;

    private ShapeFactory factory;

    public BoothSelector(ShapeFactory factory) {
        this.factory = factory;
    }

    public boolean selectBoothAt(GLPointF mapCoordinate) {
        Integer shapeIndex = this.shapeProvider.getBootShapeByPos(mapCoordinate.getX(), mapCoordinate.getY());
        this.selectBooth(shapeIndex);
        // A tap that misses every booth passes null to selectBooth, which clears the current
        // selection.
        return shapeIndex != null;
    }

    public void selectBooth(Integer index) {
        // For example, with booth 3 selected, index 5 removes the overlay and clears the
        // selection, and the block below then adds an overlay for 5. Passing index 3 again or -1
        // skips this block and leaves booth 3 selected.
        if (index == null || (index != null && !index.equals(this.lastSelectIndex) && !index.equals(NO_BOOTH_SELECTED))) {
            this.deselectBooth(lastSelectIndex);
            this.lastSelectIndex = null;
        }

        if (index != null && !index.equals(NO_BOOTH_SELECTED)) {
            // lastSelectIndex is null here whenever the selection changed, so an overlay is only
            // created for a newly selected booth.
            if (!index.equals(this.lastSelectIndex)) {
                PointF position = new PointF(this.shapeProvider.getPolygonBounds(index).centerX(),
                                             this.shapeProvider.getPolygonBounds(index).centerY());
                this.selectedBoothOverlayOpenGLShape = this.factory.createNotScalableImage(R.drawable.nav_here_m, position);
                this.shapeProvider.addOtherShape(this.selectedBoothOverlayOpenGLShape);
            }
            lastSelectIndex = index;
        }
    }

    public void selectBooth(String foreignID) {
        this.selectBooth(this.shapeProvider.getShapeByForeignID(foreignID));
    }

    private void deselectBooth(Integer index) {
        if (this.selectedBoothOverlayOpenGLShape != null) {
            this.shapeProvider.removeOtherShape(this.selectedBoothOverlayOpenGLShape);
            this.selectedBoothOverlayOpenGLShape = null;
        }
    }

    public void resetOnResume() {
        // Clearing the selection before reselecting forces the overlay to be created again for the
        // same booth.
        final Integer savedIndex = this.lastSelectIndex;
        this.reset();
        this.selectBooth(savedIndex);
    }

    public void saveState(IBundle outState) {
        outState.putInt(SELECTED_BOOTH_BUNDLE_KEY, getSelectedBooth());
    }

    public void restoreState(IBundle savedInstanceState) {
        if (savedInstanceState.containKey(SELECTED_BOOTH_BUNDLE_KEY)) {
            // A saved -1 leaves the current selection unchanged, because selectBooth ignores
            // NO_BOOTH_SELECTED.
            this.selectBooth(savedInstanceState.getInt(SELECTED_BOOTH_BUNDLE_KEY));
        }
    }

    public void reset() {
        this.deselectBooth(lastSelectIndex);
        this.lastSelectIndex = null;
    }

    public Integer getSelectedBooth() {
        return lastSelectIndex == null ? NO_BOOTH_SELECTED : lastSelectIndex;
    }

    public void setShapeProvider(AllMapShapesProvider shapeProvider) {
        this.shapeProvider = shapeProvider;
    }


    public void clearSelect() {
        this.reset();
    }


}
