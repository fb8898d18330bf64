/*
 * Holds one reusable marker with three prebuilt textures: favorite, visited, and
 * favorite-and-visited together. setMode swaps which texture is attached, which lets a single
 * marker be drawn once per booth in different looks. The favorite icon is tinted with the floor
 * plan provider's favorite colour and the visited icon with white. The combined icon is 256×128,
 * twice as wide as the two 128×128 icons. destroy releases all three textures.
 */
package com.syrivel.android.map.renderer.items;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.syrivel.android.R;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.android.map.renderer.gl.GLBitmapMarker;
import com.syrivel.android.map.renderer.gl.GLMarker;
import com.syrivel.android.map.renderer.gl.GLTexture;
import com.syrivel.android.map.renderer.providers.BoothUserDataProvider;

public class UserDataMarker extends GLMarker {
    /**
     * Used as the initial object height and by UserDataMesh as the minimum height when it scales
     * this marker to fit a booth.
     */
    public static final float MARKER_HEIGHT = 0.1f;
    private static final int BLEND_TRANSPARENCY = 200;
    private static final int BLEND_BACKGROUND_TRANSPARENCY = 100;
    private static final int BLEND_COLOR = Color.WHITE;

    private final GLTexture favoriteMarker;
    private final GLTexture visitedMarker;
    private final GLTexture favoriteVisitedMarker;

    public UserDataMarker(MapSurfaceView mapSurfaceView) {
        setObjectHeight(MARKER_HEIGHT);

        int favoriteColor = mapSurfaceView.getFloorPlanProvider().getFavoriteBoothColor();
        Bitmap bitmap = GLBitmapMarker.getBitmapFromVectorDrawable(mapSurfaceView.getContext(),
                R.drawable.ic_map_favorite, 128, 128, favoriteColor, BLEND_TRANSPARENCY);
        favoriteMarker = new GLTexture(bitmap);

        Bitmap bitmap2 = GLBitmapMarker.getBitmapFromVectorDrawable(mapSurfaceView.getContext(),
                R.drawable.check_circle, 128, 128, BLEND_COLOR, BLEND_BACKGROUND_TRANSPARENCY);
        visitedMarker = new GLTexture(bitmap2);

        Bitmap bitmap3 = GLBitmapMarker.getBitmapFromVectorDrawable(mapSurfaceView.getContext(),
                R.drawable.map_navigation_fav_visited_two, 256, 128, Color.TRANSPARENT,
                BLEND_BACKGROUND_TRANSPARENCY);
        favoriteVisitedMarker = new GLTexture(bitmap3);
        setStanding(false);
    }

    public void destroy() {
        favoriteMarker.destroy();
        visitedMarker.destroy();
        favoriteVisitedMarker.destroy();
    }

    public void setMode(BoothUserDataProvider.ViewMode viewMode) {
        switch (viewMode) {
            case FAVORITE:
                setTexture(favoriteMarker);
                break;
            case VISITED:
                setTexture(visitedMarker);
                break;
            case BOTH:
                setTexture(favoriteVisitedMarker);
                break;
            // Any other mode leaves the texture that was set last.
            default:
                break;
        }
    }
}
