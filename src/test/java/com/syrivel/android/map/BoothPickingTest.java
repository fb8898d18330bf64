/*
 * Checks booth picking on the Hall1 map. picked turns a floor-plan point into the screen point
 * where it is drawn and asks the mesh which booth lies under it, returning the booth id or null.
 */
package com.syrivel.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.domain.map.coordinate.MapPosition;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Which booth a touch of the drawn floor picks: the mesh turns the screen point back into a map point
 * through the matrices it draws with, and the floor finds the booth outline around it.
 */
@RunWith(RobolectricTestRunner.class)
public class BoothPickingTest {

    @Before
    public void setUp() {
        MapHost.startApp();
    }

    @After
    public void tearDown() throws Exception {
        MapHost.stop();
    }

    private static String picked(MapSurfaceView map, float x, float y) {
        // Floor-plan units are divided by 600 to give world units, so (175, 175) becomes about
        // 0.29 on both axes.
        float[] screen = MapHost.screenPoint(map, x / 600, y / 600);
        FloorElement booth = MapHost.mesh(map).getBoothFromPoint(map.getRenderer(), screen[0], screen[1]);
        return booth == null ? null : booth.getBoothId();
    }

    @Test
    public void aTouchPicksTheBoothWhoseOutlineHoldsIt() {
        Activity activity = MapHost.openMapPage("mapportraitHall1");
        MapSurfaceView map = MapHost.surface(activity);
        MapHost.createSurface(map);

        assertEquals("B101", picked(map, 175, 175));
        assertEquals("B101", picked(map, 245, 105));
        assertEquals("B102", picked(map, 305, 245));
        assertEquals("B108", picked(map, 800, 450));
        // Points between booths, or close to the floor's edge, pick no booth.
        assertNull(picked(map, 275, 175));
        assertNull(picked(map, 575, 300));
        assertNull(picked(map, 4, 300));

        // The floor-plan provider takes floor-plan units directly, with no division by 600.
        assertEquals("B101", map.getFloorPlanProvider()
                .getBoothFromMapPosition(MapPosition.newPosition(200, 200, "Hall1")).getBoothId());
    }
}
