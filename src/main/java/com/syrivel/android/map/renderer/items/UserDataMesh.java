/*
 * Draws a user-data marker on each visible booth that the booth user-data provider lists as
 * favorite, visited or both. BOTH takes priority over FAVORITE, which takes priority over VISITED,
 * and booths with none of these are skipped. A single shared UserDataMarker is switched to a new
 * mode, angle and size for each booth just before it is drawn. setScaleToFit sizes it from the
 * booth's scaled world size, and booths too small to hold the result are skipped.
 */
package com.syrivel.android.map.renderer.items;

import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.renderer.FloorMesh;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.android.map.renderer.gl.GLMarker;
import com.syrivel.android.map.renderer.providers.BoothUserData;
import com.syrivel.android.map.renderer.providers.BoothUserDataProvider;

import java.util.Map;

public class UserDataMesh {
    private final FloorMesh floorMesh;
    private final MapSurfaceView mapSurfaceView;
    private final UserDataMarker userDataMarker;

    public UserDataMesh(MapSurfaceView mapSurfaceView, FloorMesh floorMesh) {
        this.mapSurfaceView = mapSurfaceView;
        this.floorMesh = floorMesh;
        userDataMarker = new UserDataMarker(mapSurfaceView);
    }

    public void draw(float scale) {
        final BoothUserDataProvider boothUserDataProvider =
                mapSurfaceView.getBoothUserDataProvider();
        for (Map.Entry<FloorElement, BoothUserData> entry : boothUserDataProvider.getUserData().entrySet()) {
            if (entry == null) {
                continue;
            }
            FloorElement floorElement = entry.getKey();
            if (floorElement == null || !floorElement.visible()) {
                continue;
            }
            if (boothUserDataProvider.isFavoriteAndVisited(entry.getValue())) {
                userDataMarker.setMode(BoothUserDataProvider.ViewMode.BOTH);
            } else if (boothUserDataProvider.isFavorite(entry.getValue())) {
                userDataMarker.setMode(BoothUserDataProvider.ViewMode.FAVORITE);
            } else if (boothUserDataProvider.isVisited(entry.getValue())) {
                userDataMarker.setMode(BoothUserDataProvider.ViewMode.VISITED);
            } else {
                continue;
            }

            // World size multiplied by the current scale gives the space the marker must fit
            // inside.
            float scaledHeight = floorElement.getWorldSize().y * scale;
            float scaledWidth = floorElement.getWorldSize().x * scale;
            userDataMarker.setAngle(floorElement.getAngle());
            setScaleToFit(userDataMarker, floorElement.getWorldSize().x * scale,
                    floorElement.getWorldSize().y * scale, UserDataMarker.MARKER_HEIGHT);

            // The marker's height never drops below MARKER_HEIGHT, so any booth whose scaled side
            // is smaller than the marker's height or width gets no marker. This keeps markers from
            // spilling over small booths.
            if (scaledHeight < userDataMarker.getObjectHeight() ||
                    scaledHeight < userDataMarker.getObjectWidth() ||
                    scaledWidth < userDataMarker.getObjectHeight() ||
                    scaledWidth < userDataMarker.getObjectWidth()) {
                continue;
            }

            floorMesh.drawMarker(userDataMarker, floorElement.getCenter(), 0.005f);
        }
    }

    public static void setScaleToFit(GLMarker marker, float scaledBoothWidthToFit,
                                     float scaledBoothHeightToFit, float defaultHeight) {
        float shortestSide = Math.min(scaledBoothWidthToFit, scaledBoothHeightToFit);
        float scalingRatio = shortestSide / marker.getTextureRatio();
        // Works out to min(shortestSide, shortestSide / ratio). For a 0.4×0.3 booth and a texture
        // ratio of 2: shortestSide is 0.3, scalingRatio is 0.15, and newHeight is min(0.3, 0.15),
        // which is 0.15.
        float newHeight = Math.min(scalingRatio * marker.getTextureRatio(), scalingRatio);

        // The default height is a lower bound: a computed 0.05 with a default of 0.1 gives a
        // height of 0.1.
        if (newHeight > defaultHeight) {
            marker.setObjectHeight(newHeight);
        } else {
            marker.setObjectHeight(defaultHeight);
        }
    }

    public void destroy() {
        userDataMarker.destroy();
    }
}
