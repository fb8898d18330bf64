/*
 * Exports the agenda into the calendar provider that StandInCalendarProvider registers under
 * CalendarContract.AUTHORITY, with calendar permissions granted and a user signed in. Results are
 * compared through its events() list, each entry written as title|location|start millis. showTime
 * reads the expected start times as Paris wall-clock times. An export with nothing changed adds
 * nothing; an edit after an export raises a conflict dialog whose positive button writes the
 * agenda's version over the calendar event.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import static com.syrivel.infrastructure.android.activity.agenda.AgendaScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.CalendarContract;
import android.widget.ListView;

import com.syrivel.android.R;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.stub.backend.BackendTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

/**
 * The agenda exported into a calendar of the device the user owns; an appointment changed
 * since the last export is a conflict the user settles.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportAgendaTest {

    /**
     * Set up anew in setUp, so each test sees only the events its own exports and inserts put
     * there.
     */
    private StandInCalendarProvider calendar;

    @Before
    public void setUp() throws Exception {
        startApp();
        signIn();
        // Reading and writing calendars each need their own runtime permission.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Registers the provider under the calendar authority, so the app's ContentResolver calls
        // reach it.
        calendar = Robolectric.setupContentProvider(StandInCalendarProvider.class, CalendarContract.AUTHORITY);
    }

    @After
    public void tearDown() throws Exception {
        BackendTests.tearDown();
    }

    /** Export from the agenda page into the first calendar offered. */
    private ExportAgendaActivity export() {
        AgendaActivity agenda = AgendaScreenTest.openAgenda();
        agenda.findViewById(R.id.agendaExportButton).performClick();
        ExportAgendaActivity export = (ExportAgendaActivity) AndroidHost.follow(shadowOf(app()).getNextStartedActivity());
        // The calendar choice is a list in a dialog, and exactly one owned calendar is offered.
        ListView calendars = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.agenda_export_calendar_listview);
        assertEquals(1, calendars.getCount());
        // Picking the row starts the export; idling lets it finish before the caller checks.
        shadowOf(calendars).performItemClick(0);
        AndroidHost.idle();
        return export;
    }

    private static long showTime(String sqlDate) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Fixed to Paris so the expected millis do not depend on the default zone.
        format.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
        return format.parse(sqlDate).getTime();
    }

    @Test
    public void theAppointmentsAreWrittenIntoTheOwnedCalendar() throws Exception {
        addSession("1", 15);
        addOther("Lunch with Bob", "2030-06-01 12:00:00", "2030-06-01 13:00:00", -1);

        // The export screen finishes itself once the export completes without a conflict.
        assertTrue(export().isFinishing());
        // Entries follow start time; lunch has no location, hence the empty field between the
        // bars.
        assertEquals(List.of("Opening keynote|Room A|" + showTime("2030-06-01 09:00:00"),
                "Lunch with Bob||" + showTime("2030-06-01 12:00:00")), calendar.events());
    }

    @Test
    public void anEventTheUserEnteredWithoutLocationOrNotesIsTheSameAppointment() throws Exception {
        addOther("Lunch with Bob", "2030-06-01 12:00:00", "2030-06-01 13:00:00", -1);
        // An event typed in by the user, with the same title and times but no location or
        // description.
        ContentValues entered = new ContentValues();
        entered.put(CalendarContract.Events.CALENDAR_ID, 1);
        entered.put(CalendarContract.Events.TITLE, "Lunch with Bob");
        entered.put(CalendarContract.Events.DTSTART, showTime("2030-06-01 12:00:00"));
        entered.put(CalendarContract.Events.DTEND, showTime("2030-06-01 13:00:00"));
        app().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, entered);

        assertTrue(export().isFinishing());
        // Still one event, and its null location shows the existing event was kept, not a second
        // one written.
        assertEquals(List.of("Lunch with Bob|null|" + showTime("2030-06-01 12:00:00")), calendar.events());
    }

    @Test
    public void aChangedAppointmentIsAConflictTheUserSettles() throws Exception {
        Appointment lunch = addOther("Lunch with Bob", "2030-06-01 12:00:00", "2030-06-01 13:00:00", -1);
        export();
        // A second export with nothing changed adds no duplicate.
        export();
        assertEquals(1, calendar.events().size());

        EditAppointmentActivity edit = show(AgendaIntentFactory.buildEditAppointmentIntent(app(), lunch.getId()));
        // Changing the location after an export makes the next export a conflict.
        type(edit, R.id.agendaLocationEdit, "Cafeteria");
        save(edit);
        export();
        AlertDialog conflict = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button writes the agenda's version into the calendar, replacing the earlier
        // event.
        conflict.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AndroidHost.idle();

        assertEquals(List.of("Lunch with Bob|Cafeteria|" + showTime("2030-06-01 12:00:00")), calendar.events());
    }
}
