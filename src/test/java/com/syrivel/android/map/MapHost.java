package com.syrivel.android.map;

import android.app.Activity;
import android.database.Cursor;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.syrivel.android.map.renderer.FloorMesh;
import com.syrivel.android.map.renderer.items.CurrentLocationMarker;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.appdriver.PageScreens;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import java.lang.reflect.Field;

/**
 * The host's part of the floor-plan map under Robolectric, which has no GL thread: it calls the
 * renderer's surface callbacks and draws frames as GLSurfaceView would, and touches the screen at
 * the point where a map point is drawn.
 */
final class MapHost {

    private MapHost() {
    }

    /** Starts the backend stand-in and the app of a user who has seen the privacy policy (sample edition open). */
    static void startApp() {
        PolicyManager.setHasBeenDisplayed(PageScreens.app());
        PageScreens.startApp();
    }

    /** Forgets what a run leaves behind in the process. */
    static void stop() throws Exception {
        PageScreens.stopApp();
    }

    /** Opens a map page as a map link does. */
    static Activity openMapPage(String pageId) {
        return PageScreens.show(NavigationIntentFactory.buildGoToPageIntent(PageScreens.app(), pageId));
    }

    static MapSurfaceView surface(Activity activity) {
        return activity.findViewById(com.syrivel.android.R.id.floor_plan_activity_map_surface);
    }

    /** A new surface of the view's size, then one frame. */
    static void createSurface(MapSurfaceView view) {
        view.getRenderer().onSurfaceCreated(null, null);
        view.getRenderer().onSurfaceChanged(null, view.getWidth(), view.getHeight());
        drawFrame(view);
    }

    static void drawFrame(MapSurfaceView view) {
        view.getRenderer().onDrawFrame(null);
        AndroidHost.idle();
    }

    static FloorMesh mesh(MapSurfaceView view) {
        try {
            Field field = MapSurfaceView.class.getDeclaredField("floorMesh");
            field.setAccessible(true);
            return (FloorMesh) field.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Where the map point (world units) is on the screen. */
    static float[] screenPoint(MapSurfaceView view, float worldX, float worldY) {
        try {
            Field field = FloorMesh.class.getDeclaredField("clickTestMatrix");
            field.setAccessible(true);
            float[] viewModel = (float[]) field.get(mesh(view));
            float[] projection = view.getRenderer().getProjectionMatrix();
            float[] clip = new float[4];
            float[] eye = new float[4];
            Matrix.multiplyMV(eye, 0, viewModel, 0, new float[]{worldX, worldY, 0, 1}, 0);
            Matrix.multiplyMV(clip, 0, projection, 0, eye, 0);
            float width = view.getRenderer().getWidth();
            float height = view.getRenderer().getHeight();
            return new float[]{(clip[0] / clip[3] + 1) / 2 * width, height - (clip[1] / clip[3] + 1) / 2 * height};
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A short tap on the screen where the map point is drawn. */
    static void tap(MapSurfaceView view, float worldX, float worldY) {
        float[] point = screenPoint(view, worldX, worldY);
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
        AndroidHost.idle();
    }

    /** The exhibitor's name in the show database (the lists' rows). */
    static String exhibitorName(int id) {
        try (Cursor cursor = SQLiteQueryFactory.buildShowDataCursor(PageScreens.app(),
                "SELECT name FROM exhibitor WHERE id = ?", new String[]{String.valueOf(id)})) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    /** The marker of the user's position on the floor drawn (its position in world units, null when hidden). */
    static android.graphics.PointF userMarker(MapSurfaceView view) {
        try {
            Field field = FloorMesh.class.getDeclaredField("locationMarker");
            field.setAccessible(true);
            CurrentLocationMarker marker = (CurrentLocationMarker) field.get(mesh(view));
            return marker.visible() ? new android.graphics.PointF(marker.getPosition().x, marker.getPosition().y) : null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the row of the list that shows that name. */
    static void pick(android.widget.ListView places, String name) {
        for (int i = 0; i < places.getCount(); i++) {
            if (name.equals(places.getItemAtPosition(i))) {
                org.robolectric.Shadows.shadowOf(places).performItemClick(i);
                return;
            }
        }
        throw new AssertionError(name + " is not in the list");
    }
}
