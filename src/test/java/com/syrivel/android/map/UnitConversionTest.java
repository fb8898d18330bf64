/*
 * Reads Hall1 from a FloorPlanProvider over the database geo configuration and checks its
 * PositionConverter: the corner, distances along each axis, and a round trip back to map units.
 * UnitTypeProvider then formats one distance after each choice of unit.
 */
package com.syrivel.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.syrivel.android.map.floorplan.FloorGeoConfigurationDatabaseProvider;
import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.android.map.floorplan.FloorPlanProvider;
import com.syrivel.android.map.floorplan.PositionConverter;
import com.syrivel.android.map.floorplan.route.RouteMakerPosition;
import com.syrivel.android.map.renderer.providers.UnitTypeProvider;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Map units to places on earth by the floor's geo configuration in the show database (10 units a
 * metre, north-west corner at 48.85 N 2.35 E), and metres to the unit the user reads.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitConversionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installTheEdition() {
        MapHost.startApp();
    }

    @After
    public void tearDown() throws Exception {
        MapHost.stop();
    }

    @Test
    public void mapUnitsBecomeMetresThroughTheFloorsGeoConfiguration() {
        FloorPlan hall1 = new FloorPlanProvider(app, new FloorGeoConfigurationDatabaseProvider(app)).getFloor("Hall1");
        // The floor has a real configuration, not a fake one, so the expected figures come from
        // the database.
        assertFalse(hall1.isFakeGeoConfiguration());
        PositionConverter converter = hall1.getConverter();

        LatLng corner = converter.fromWeirdUnits(0, 0);
        assertEquals(48.85, corner.latitude, 1e-6);
        assertEquals(2.35, corner.longitude, 1e-6);
        // 1000 units along x measure 100 m and 600 units along y measure 60 m, both within 0.5 m:
        // 10 units a metre on each axis.
        assertEquals(100, SphericalUtil.computeDistanceBetween(corner, converter.fromWeirdUnits(1000, 0)), 0.5);
        assertEquals(60, SphericalUtil.computeDistanceBetween(corner, converter.fromWeirdUnits(0, 600)), 0.5);

        // Converting (575, 300) to a LatLng and back on floor Hall1 returns it within 0.01 units.
        RouteMakerPosition back = converter.toWeirdUnits(converter.fromWeirdUnits(575, 300), "Hall1");
        assertEquals(575, back.x, 0.01);
        assertEquals(300, back.y, 0.01);
    }

    @Test
    public void distancesShowInMetresOrInFeetAsTheUserChose() {
        // true selects metres and false feet; 10 m is about 32.8 ft and shows as 32 ft.
        UnitTypeProvider.setUserUnitType(app, true);
        assertEquals("10 m", UnitTypeProvider.getDistanceInUserUnitsAsString(app, 10));
        UnitTypeProvider.setUserUnitType(app, false);
        assertEquals("32 ft", UnitTypeProvider.getDistanceInUserUnitsAsString(app, 10));
    }
}
