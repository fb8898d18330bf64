/*
 * Walks the agenda screens as a user would: it opens the agenda through the navigation broadcast,
 * switches day tabs and toggles to list mode. It then taps an appointment and follows the details
 * button to its session page. Titles are read from each OverlayMarker's title view in layout
 * order, so the expected lists also check display order.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import static com.syrivel.infrastructure.android.activity.agenda.AgendaScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.syrivel.android.R;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.stub.backend.BackendTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The agenda page shows the show's days as tabs, the session and personal appointments of
 * the selected day on its grid and all of them in the list; tapping one opens it, and from there its
 * session.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaScreenTest {

    @Before
    public void setUp() throws Exception {
        startApp();
    }

    @After
    public void tearDown() throws Exception {
        BackendTests.tearDown();
    }

    /**
     * Shared with the grid and export tests; idles after the screen starts so the day's
     * appointments are laid out before views are read.
     */
    static AgendaActivity openAgenda() {
        AgendaActivity agenda = show(NavigationIntentFactory.buildGoToPageIntent(app(), app().getString(R.string.agenda_page_id)));
        AndroidHost.idle();
        return agenda;
    }

    /**
     * The order follows find's depth-first walk of the view tree.
     */
    static List<String> titles(android.view.View root) {
        List<String> titles = new ArrayList<>();
        for (OverlayMarker overlay : find(root, OverlayMarker.class)) {
            titles.add(((TextView) overlay.findViewById(R.id.agendaTextViewTitle)).getText().toString());
        }
        return titles;
    }

    @Test
    public void theDaysSessionAndPersonalAppointmentsAreShownAndOpen() {
        // Session 1 falls on the first show day and session 3 on the second; lunch is on the first
        // day.
        Appointment keynote = addSession("1", -1);
        addOther("Lunch with Bob", "2030-06-01 12:00:00", "2030-06-01 13:00:00", -1);
        addSession("3", -1);

        AgendaActivity agenda = openAgenda();
        TabLayout tabs = agenda.findViewById(R.id.agendaDayTabs);
        // One tab per show day.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Day 1", tabs.getTabAt(0).getText().toString());
        assertEquals(List.of("Opening keynote", "Lunch with Bob"), titles(agenda.findViewById(R.id.agendaGridView)));

        // Day 2 shows only its own session; the keynote and lunch belong to day 1.
        tabs.selectTab(tabs.getTabAt(1));
        AndroidHost.idle();
        assertEquals(List.of("Closing panel"), titles(agenda.findViewById(R.id.agendaGridView)));

        // The mode button swaps the grid for the list, which holds every day's appointments in
        // start order.
        agenda.findViewById(R.id.agendaModeButton).performClick();
        AndroidHost.idle();
        assertEquals(List.of("Opening keynote", "Lunch with Bob", "Closing panel"), titles(agenda.findViewById(R.id.agendaListLayout)));

        // The first overlay in the list is the keynote, the earliest appointment.
        OverlayMarker keynoteView = find(agenda.findViewById(R.id.agendaListLayout), OverlayMarker.class).get(0);
        keynoteView.performClick();
        AndroidHost.idle();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(EditAppointmentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(keynote.getId(), opened.getStringExtra("APPOINTMENT_ID"));

        EditAppointmentActivity appointment = (EditAppointmentActivity) AndroidHost.follow(opened);
        // The details button opens the session the appointment came from, passed as page key and
        // target parameter value.
        appointment.findViewById(R.id.agendaViewDetailsButton).performClick();
        AndroidHost.idle();
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals("sessiondetail", page.getStringExtra("PAGE_KEY"));
        // The target is the session id that was given to addSession.
        assertEquals("1", page.getStringExtra("targetParameterValue"));
    }
}
