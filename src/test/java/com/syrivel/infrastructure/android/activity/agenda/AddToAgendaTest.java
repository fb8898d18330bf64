/*
 * Drives the agenda forms through the AgendaScreens helpers. startApp runs before each test, and
 * show opens a form from an AgendaIntentFactory intent. type, chooseAlert and save fill and submit
 * the form, and appointmentOf or appointments read what was stored. The backend is torn down after
 * each test. Session 1 is expected to be free and session 2 paid.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import static com.syrivel.infrastructure.android.activity.agenda.AgendaScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.SessionService;
import com.syrivel.domain.entity.Session;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.stub.backend.BackendTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A session added to the personal agenda through the "add to agenda" navigation; a form
 * with its required field empty is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AddToAgendaTest {

    @Before
    public void setUp() throws Exception {
        startApp();
    }

    @After
    public void tearDown() throws Exception {
        BackendTests.tearDown();
    }

    @Test
    public void aSessionIsStoredWithItsTimesLocationNotesAndAlert() {
        // The form opens prefilled from session 1; notes and a 15 minute alert are added before
        // saving.
        AddSessionActivity form = show(AgendaIntentFactory.buildAddSessionToAgendaIntent(app(), "1"));
        assertEquals("Opening keynote", ((EditText) form.findViewById(R.id.agendaDescriptionEdit)).getText().toString());
        assertEquals("Room A", ((EditText) form.findViewById(R.id.agendaLocationEdit)).getText().toString());
        type(form, R.id.agendaNotesEdit, "Sit in the front row");
        chooseAlert(form, 15);
        save(form);

        // A saved form finishes. The stored appointment keeps the session's subject, location,
        // begin and end, with the typed notes as its description, the chosen alert interval and
        // type SESSION.
        assertTrue(form.isFinishing());
        Appointment stored = appointmentOf(1);
        assertEquals("Opening keynote", stored.getSubject());
        assertEquals("Room A", stored.getLocation());
        assertEquals("Sit in the front row", stored.getDescription());
        assertEquals(date("2030-06-01 09:00:00"), stored.getBegin());
        assertEquals(date("2030-06-01 10:00:00"), stored.getEnd());
        assertEquals(15, stored.getAlertInterval());
        assertEquals(Appointment.AgendaAppointmentType.SESSION, stored.getType());
    }

    @Test
    public void anEmptySubjectIsRefused() {
        // A custom appointment saved with nothing typed must stay open, flag the description field
        // with an error and store nothing.
        AddCustomAppointmentActivity form = show(AgendaIntentFactory.buildAddOtherToAgendaIntent(app()));
        save(form);

        assertFalse(form.isFinishing());
        assertNotNull(((EditText) form.findViewById(R.id.agendaDescriptionEdit)).getError());
        assertTrue(appointments().isEmpty());
    }

    @Test
    public void aPaidSessionIsAddedWithTheEditionsWarning() {
        AddSessionActivity form = show(AgendaIntentFactory.buildAddSessionToAgendaIntent(app(), "2"));
        // The paid session shows the extra information block with the edition's warning, while the
        // free session's block is left with no children.
        assertEquals(View.VISIBLE, form.findViewById(R.id.topExtraInformationLayout).getVisibility());
        assertEquals("This session is paid: your badge must include it.",
                ((TextView) form.findViewById(R.id.sessionAppointmentExtraText)).getText().toString());

        AddSessionActivity free = show(AgendaIntentFactory.buildAddSessionToAgendaIntent(app(), "1"));
        assertEquals(0, ((android.view.ViewGroup) free.findViewById(R.id.topExtraInformationLayout)).getChildCount());
    }

    @Test
    public void aPaidSessionPickedInTheSelectorShowsTheEditionsWarning() {
        Session paid = SessionService.getSessionByID(app(), "2");
        AndroidHost host = new AndroidHost();
        // Here the intent is built from the session's start instead of its id, so the form is
        // reached only by tapping the paid session's name on the screen this starts.
        host.start(broadcast(AgendaIntentFactory.buildAddSessionToAgendaIntent(app(), paid.getStart())));
        AddSessionActivity form = (AddSessionActivity) host.tap(paid.getName());

        assertEquals("This session is paid: your badge must include it.",
                ((TextView) form.findViewById(R.id.sessionAppointmentExtraText)).getText().toString());
    }
}
