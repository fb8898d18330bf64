/*
 * Adds two sessions that overlap in time, a lunch and an overnight appointment to the first day,
 * then opens the agenda. It checks where the grid places each overlay from its FrameLayout width
 * and margins and from its parent view. Overlays are looked up by title text, so each title must
 * be unique on the day.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import static com.syrivel.infrastructure.android.activity.agenda.AgendaScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.stub.backend.BackendTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Placing a day's appointments on the grid: overlapping ones side by side in columns, a later one
 * across the whole row, one lasting into the next day in the all-day strip.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaGridRulesTest {

    @Before
    public void setUp() throws Exception {
        startApp();
    }

    @After
    public void tearDown() throws Exception {
        BackendTests.tearDown();
    }

    @Test
    public void overlappingAppointmentsShareTheRowAndLongOnesGoToTheAllDayStrip() {
        // Sessions 1 and 2 of the sample edition overlap on the first day; with alert -1 no alarm
        // is scheduled.
        addSession("1", -1);
        addSession("2", -1);
        addOther("Lunch with Bob", "2030-06-01 12:00:00", "2030-06-01 13:00:00", -1);
        // Ends at 06:00 the next day, which is the case the grid moves out of the main frame.
        addOther("Night train", "2030-06-01 22:00:00", "2030-06-02 06:00:00", -1);

        AgendaActivity agenda = AgendaScreenTest.openAgenda();
        AgendaGridView grid = agenda.findViewById(R.id.agendaGridView);
        Map<String, OverlayMarker> shown = new HashMap<>();
        for (OverlayMarker overlay : find(grid, OverlayMarker.class)) {
            // Keyed by title; a repeated title would overwrite the earlier overlay.
            shown.put(((TextView) overlay.findViewById(R.id.agendaTextViewTitle)).getText().toString(), overlay);
        }
        FrameLayout.LayoutParams keynote = params(shown.get("Opening keynote"));
        FrameLayout.LayoutParams workshop = params(shown.get("Hands-on workshop"));
        FrameLayout.LayoutParams lunch = params(shown.get("Lunch with Bob"));

        // Row 9 is the 9:00 hour, where both sessions start.
        assertTrue(grid.getRowContentWidth(9) > 0);
        // Overlapping appointments split the row into equal columns, with the workshop to the
        // right of the keynote.
        assertEquals(keynote.width, workshop.width);
        assertTrue(workshop.leftMargin >= keynote.leftMargin + keynote.width);
        // The top margin is the start hour times the row height plus one pixel; the workshop's
        // extra half row puts it at 9:30.
        assertEquals(9 * grid.getRowHeight() + 1, keynote.topMargin);
        assertEquals(9 * grid.getRowHeight() + grid.getRowHeight() / 2 + 1, workshop.topMargin);
        // Lunch overlaps nothing, so it spans more than the two columns together.
        assertTrue(lunch.width > 2 * keynote.width);
        assertEquals(grid.getMainFrame(), shown.get("Lunch with Bob").getParent());
        // The overnight appointment sits in the first day's all-day holder instead of the main
        // frame.
        assertTrue(shown.get("Night train").getParent() != grid.getMainFrame());
        assertEquals(grid.getAllDayAppointmentHolder(0), shown.get("Night train").getParent());
    }

    /**
     * The cast throws ClassCastException if an overlay is ever laid out under a parent whose
     * params are not FrameLayout ones.
     */
    private static FrameLayout.LayoutParams params(OverlayMarker overlay) {
        ViewGroup.LayoutParams params = overlay.getLayoutParams();
        return (FrameLayout.LayoutParams) params;
    }
}
