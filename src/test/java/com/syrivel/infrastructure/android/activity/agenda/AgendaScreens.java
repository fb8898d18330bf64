package com.syrivel.infrastructure.android.activity.agenda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.FirebaseApp;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.stub.backend.BackendTests;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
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
        return RuntimeEnvironment.getApplication();
    }

    /** The sample edition opened and the app loaded, as the launcher leaves them (no backend needed). */
    static void startApp() {
        // As on a device: Firebase started by its content provider, the app's files folder there.
        FirebaseApp.initializeApp(app());
        app().getFilesDir();
        BackendTests.openSampleEdition(app());
        ContainerPreferencesKt.setApplicationLoaderActivityFinished(app());
        ATouchApplication.getInstance(app()).setApplicationAsLoaded();
        AndroidHost.idle();
    }

    /** A user signed in as the login flow leaves it (the export asks for one). */
    static void signIn() {
        LoginDataProvider.INSTANCE.setToken("agenda-test-token");
        LoginDataProvider.INSTANCE.setProviderId("1");
        LoginDataProvider.INSTANCE.setCredentialState("VALID_CREDENTIAL");
        LoginDataProvider.INSTANCE.setLogged(true);
    }

    /** Sends the navigation broadcast and returns the intent of the screen the app starts for it. */
    static Intent broadcast(Intent intent) {
        app().sendBroadcast(intent);
        AndroidHost.idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Sends the navigation broadcast and shows the screen the app starts for it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T show(Intent intent) {
        Intent started = broadcast(intent);
        if (started == null) {
            throw new AssertionError("No screen started for " + intent);
        }
        return (T) AndroidHost.follow(started);
    }

    /** The views of that type under the root, in layout order. */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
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
