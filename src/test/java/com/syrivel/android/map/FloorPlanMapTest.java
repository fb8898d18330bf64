/*
 * Opens the Hall1 map page as a link would and checks the floor shown, the title, the floor
 * selector, the list button's broadcast, and what tapping three booths shows. MapHost plays the GL
 * surface callbacks that Robolectric lacks. Each test therefore creates the surface before reading
 * map state, and creates it again after switching floors. Taps are given in world units, which are
 * floor-plan coordinates divided by 600.
 */
package com.syrivel.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.renderer.MapSurfaceView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;

/**
 * A map link opens the floor-plan screen on its floor, whose booths are all drawn; the floor
 * selector switches floors; a tap on a booth opens the one exhibitor there (with its other booths) or
 * the list of those there; the page's list button sends its action.
 */
@RunWith(RobolectricTestRunner.class)
public class FloorPlanMapTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MapHost.startApp();
    }

    @After
    public void tearDown() throws Exception {
        MapHost.stop();
    }

    @Test
    public void aMapLinkOpensItsFloorAndTheSelectorSwitchesFloors() {
        Activity activity = MapHost.openMapPage("mapportraitHall1");
        // A map link opens SmartMapActivity.
        assertEquals(SmartMapActivity.class, activity.getClass());
        MapSurfaceView map = MapHost.surface(activity);
        MapHost.createSurface(map);

        assertEquals("Hall1", map.getFloorId());
        assertEquals("Hall 1", ((AppCompatActivity) activity).getSupportActionBar().getTitle().toString());
        // The fade panel stays hidden when the page opens.
        assertEquals(View.GONE, activity.findViewById(R.id.floor_plan_fade_panel).getVisibility());
        for (FloorElement booth : map.getFloorPlan().getBooths()) {
            // The booth id is the failure message, so any booth that is not drawn is named.
            assertTrue(booth.getBoothId(), booth.visible());
        }

        activity.findViewById(R.id.floor_plan_activity_fab_select_floor).performClick();
        ListView floors = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The selector lists the two floors; row 1 is Hall2.
        assertEquals(2, floors.getCount());
        shadowOf(floors).performItemClick(1);
        // The surface is created again so that a frame of the new floor is drawn before its id and
        // title are checked.
        MapHost.createSurface(map);
        assertEquals("Hall2", map.getFloorId());
        assertEquals("Hall 2", ((AppCompatActivity) activity).getSupportActionBar().getTitle().toString());

        activity.findViewById(R.id.floor_plan_activity_fab_fav).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the latest broadcast is checked, the one the list button sent.
        assertEquals("demo://openPage/exhibitors", sent.get(sent.size() - 1).getDataString());
    }

    @Test
    public void aTappedBoothShowsTheExhibitorThereOrTheListOfThem() {
        Activity activity = MapHost.openMapPage("mapportraitHall1");
        MapSurfaceView map = MapHost.surface(activity);
        MapHost.createSurface(map);

        // Booth 101: exhibitor 1 alone, who also has booths 107 (this floor) and 201 (upstairs).
        MapHost.tap(map, 175f / 600, 175f / 600);
        View panel = activity.findViewById(R.id.floor_plan_activity_info_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The expected title is read from the show database rather than written here.
        assertEquals(MapHost.exhibitorName(1), ((TextView) panel.findViewById(R.id.floor_plan_info_panel_title)).getText().toString());
        assertEquals("101", ((TextView) panel.findViewById(R.id.floor_plan_info_panel_booth)).getText().toString());
        // The exhibitor's other booths become the related booths under these keys, and B101
        // becomes the destination.
        assertEquals(new HashSet<>(java.util.Arrays.asList("7", "9")), map.getRelatedBooths().keySet());
        assertEquals("B101", map.getToBoothId());

        // Booth 103: exhibitors 3 and 4, so the list of both opens.
        MapHost.tap(map, 575f / 600, 175f / 600);
        View list = activity.findViewById(R.id.floor_plan_activity_location_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Opening the list hides the single-exhibitor panel.
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("103", ((TextView) list.findViewById(R.id.floor_plan_location_list_popup_header)).getText().toString());
        // The list header shows booth 103, and the list has two rows, one per exhibitor.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.floor_plan_location_list_popup_listview)).getAdapter().getItemCount());

        // Booth 104: nobody, so the booth itself is shown.
        MapHost.tap(map, 775f / 600, 175f / 600);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // With no exhibitor at the booth, the booth label itself becomes the panel title.
        assertEquals("104", ((TextView) panel.findViewById(R.id.floor_plan_info_panel_title)).getText().toString());
    }
}
