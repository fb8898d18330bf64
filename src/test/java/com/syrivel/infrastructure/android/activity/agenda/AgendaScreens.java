package com.syrivel.infrastructure.android.activity.agenda;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.syrivel.android.R;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.appdriver.PageScreens;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.stub.backend.BackendTests;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * How the agenda tests drive the app: the sample edition opened from the launcher, the agenda
 * forms reached through the navigation broadcasts the app sends, filled and saved as a user would.
 */
final class AgendaScreens {

    private AgendaScreens() {
    }

    static Application app() {
        return PageScreens.app();
    }

    static void startApp() throws IOException {
        BackendTests.startBackend();
        AndroidHost.startApp();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T show(Intent broadcast) {
        return (T) PageScreens.show(broadcast);
    }

    static Date date(String sqlDate) {
        return SQLiteQueryUtils.parseDateTime(sqlDate, null);
    }

    /** Picks the alert choice of that many minutes before the start (-1: none). */
    static void chooseAlert(Activity form, int minutes) {
        int[] intervals = form.getResources().getIntArray(R.array.agenda_alert_intervals);
        for (int i = 0; i < intervals.length; i++) {
            if (intervals[i] == minutes) {
                ((Spinner) form.findViewById(R.id.agendaAlertSpinner)).setSelection(i);
            }
        }
    }

    static void type(Activity form, int editId, String text) {
        ((EditText) form.findViewById(editId)).setText(text);
    }

    static void save(Activity form) {
        form.findViewById(R.id.agendaSaveButton).performClick();
        AndroidHost.idle();
    }

    /** Adds the session as the "add to agenda" action does, with that alert. */
    static Appointment addSession(String sessionId, int alertMinutes) {
        AddSessionActivity form = show(AgendaIntentFactory.buildAddSessionToAgendaIntent(app(), sessionId));
        chooseAlert(form, alertMinutes);
        save(form);
        return appointmentOf(Integer.valueOf(sessionId));
    }

    /** Adds a personal appointment from start to end. */
    static Appointment addOther(String subject, String start, String end, int alertMinutes) {
        AddCustomAppointmentActivity form = show(AgendaIntentFactory.buildAddOtherToAgendaIntent(app(), date(start), date(end)));
        type(form, R.id.agendaDescriptionEdit, subject);
        chooseAlert(form, alertMinutes);
        save(form);
        for (Appointment appointment : appointments()) {
            if (subject.equals(appointment.getSubject())) {
                return appointment;
            }
        }
        return null;
    }

    static List<Appointment> appointments() {
        return AgendaDataProvider.getAppointments(app());
    }

    static Appointment appointmentOf(Integer targetId) {
        for (Appointment appointment : appointments()) {
            if (targetId.equals(appointment.getTargetID())) {
                return appointment;
            }
        }
        return null;
    }
}
