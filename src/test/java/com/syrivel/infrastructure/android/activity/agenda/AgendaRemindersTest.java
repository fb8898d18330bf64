/*
 * Follows the reminder end to end: adding appointments schedules alarms, and firing an alarm in
 * Robolectric's AlarmManager shadow delivers it to the receiver. The receiver posts a
 * notification, or starts a dialog screen when the app is in the foreground, and tapping either
 * leads to the edit screen. The static helpers keep only alarms aimed at AgendaEventAlarmReceiver
 * and match them to appointments by the sherpa_key extra; AgendaReminderRulesTest reuses them.
 * Foreground state is set by replacing the ActivityManager shadow's process list, and every check
 * after an alarm, broadcast or click runs AndroidHost.idle first so queued work has finished.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import static com.syrivel.infrastructure.android.activity.agenda.AgendaScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;

import com.syrivel.android.R;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.broadcastreceiver.AgendaAlarmReceiver;
import com.syrivel.infrastructure.android.broadcastreceiver.AgendaEventAlarmReceiver;
import com.syrivel.infrastructure.android.broadcastreceiver.AgendaNotificationReceiver;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.setting.AgendaSettingsActivity;
import com.syrivel.infrastructure.android.setting.SettingsActivity;
import com.syrivel.stub.backend.BackendTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One alarm per appointment with an alert; the alarm raises the reminder (a
 * notification, or a dialog while the app is in the foreground) whose tap opens the appointment;
 * removing the appointment cancels its alarm. The agenda settings' switches are stored where the
 * receivers read sound and vibration.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaRemindersTest {

    @Before
    public void setUp() throws Exception {
        startApp();
    }

    @After
    public void tearDown() throws Exception {
        BackendTests.tearDown();
    }

    /**
     * Other components may schedule alarms too, so only those whose fired intent targets
     * AgendaEventAlarmReceiver are counted; the sizes asserted in the tests are agenda alarms
     * alone.
     */
    static List<ScheduledAlarm> agendaAlarms() {
        List<ScheduledAlarm> alarms = new ArrayList<>();
        for (ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
            if (AgendaEventAlarmReceiver.class.getName().equals(firedIntent(alarm).getComponent().getClassName())) {
                alarms.add(alarm);
            }
        }
        return alarms;
    }

    static Intent firedIntent(ScheduledAlarm alarm) {
        // The intent the alarm's PendingIntent delivers, as Robolectric saved it when the alarm
        // was set.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /**
     * Matches the sherpa_key extra against the appointment id; returns null when that appointment
     * has no alarm.
     */
    static ScheduledAlarm alarmOf(Appointment appointment) {
        for (ScheduledAlarm alarm : agendaAlarms()) {
            if (appointment.getId().equals(firedIntent(alarm).getStringExtra("sherpa_key"))) {
                return alarm;
            }
        }
        return null;
    }

    static void appInForeground(boolean foreground) {
        // A single process under the app's package name, marked FOREGROUND or CACHED; the two
        // tests below show the receiver choosing a dialog or a notification from this.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, null);
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // setProcesses replaces the whole list, so the state from an earlier call does not linger.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    static ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Fires the alarm, idles so the receiver's posted work completes, then returns the
     * notification under that id, or null if none was posted.
     */
    static Notification fire(ScheduledAlarm alarm, int notificationId) {
        alarmManager().fireAlarm(alarm);
        AndroidHost.idle();
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(notificationId);
    }

    @Test
    public void eachAlertedAppointmentRaisesItsOwnNotificationWhichOpensIt() {
        // Alerts of 15 and 5 minutes plus one session without an alert, so exactly two alarms.
        Appointment keynote = addSession("1", 15);
        Appointment lunch = addOther("Lunch with Bob", "2030-06-01 12:00:00", "2030-06-01 13:00:00", 5);
        addSession("3", -1);

        assertEquals(2, agendaAlarms().size());
        // 9:00 minus 15 minutes, and 12:00 minus 5 minutes for lunch below.
        assertEquals(date("2030-06-01 08:45:00").getTime(), alarmOf(keynote).getTriggerAtMs());
        assertEquals(date("2030-06-01 11:55:00").getTime(), alarmOf(lunch).getTriggerAtMs());

        appInForeground(false);
        // The event notification is posted under the appointment's user-data id, not under a fixed
        // id.
        Notification notification = fire(alarmOf(keynote), keynote.getUserDataId());
        assertEquals("Opening keynote", notification.extras.getString(NotificationCompat.EXTRA_TEXT));

        // The tap's broadcast, delivered to its receiver as Android delivers it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The tap goes to a broadcast receiver first; only that receiver starts the edit screen.
        assertEquals(AgendaNotificationReceiver.class.getName(), tap.getComponent().getClassName());
        new AgendaNotificationReceiver().onReceive(app(), tap);
        AndroidHost.idle();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(EditAppointmentActivity.class.getName(), opened.getComponent().getClassName());
        // The edit screen learns which appointment to open from the APPOINTMENT_ID extra.
        assertEquals(keynote.getId(), opened.getStringExtra("APPOINTMENT_ID"));
    }

    @Test
    public void inTheForegroundTheReminderIsADialogThatOpensTheAppointment() {
        Appointment keynote = addSession("1", 15);
        appInForeground(true);
        alarmManager().fireAlarm(alarmOf(keynote));
        AndroidHost.idle();
        Intent dialogIntent = shadowOf(app()).getNextStartedActivity();
        // MSG carries the subject, a newline, then the formatted start time.
        assertEquals("Opening keynote\nJun 01, 2030 9:00 AM", dialogIntent.getStringExtra("MSG"));

        // Following the started intent creates the dialog screen, which shows the AlertDialog
        // clicked next.
        AndroidHost.follow(dialogIntent);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AndroidHost.idle();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(EditAppointmentActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void removingAnAppointmentCancelsItsAlarm() {
        Appointment keynote = addSession("1", 15);
        Appointment lunch = addOther("Lunch with Bob", "2030-06-01 12:00:00", "2030-06-01 13:00:00", 5);

        EditAppointmentActivity edit = show(AgendaIntentFactory.buildEditAppointmentIntent(app(), keynote.getId()));
        // Delete removes the appointment, and the checks below show that only its alarm goes with
        // it.
        edit.findViewById(R.id.agendaDeleteButton).performClick();
        AndroidHost.idle();

        assertEquals(1, appointments().size());
        assertEquals(1, agendaAlarms().size());
        // The remaining alarm belongs to lunch, so the cancel matched by appointment id, not by
        // position.
        assertEquals(lunch.getId(), firedIntent(agendaAlarms().get(0)).getStringExtra("sherpa_key"));
    }

    @Test
    public void theScheduleReminderCountsTheAppointmentsAndOpensTheAgenda() {
        // Sent straight to AgendaAlarmReceiver with a count of 2 and the app's own scheme.
        app().sendBroadcast(new Intent(app(), AgendaAlarmReceiver.class)
                .putExtra(AgendaAlarmReceiver.APPOINTMENT_SUBJECT_INTENT_KEY, "Opening keynote")
                .putExtra(AgendaAlarmReceiver.APPOINTMENT_DATE_INTENT_KEY, "2030-06-01 09:00:00")
                .putExtra(AgendaAlarmReceiver.APPOINTMENT_APPOINTMENT_COUNT, 2)
                .putExtra(AgendaAlarmReceiver.APPOINTMENT_SHERPA_KEY_INTENT_KEY, "ABCDEFGH")
                .putExtra(AgendaAlarmReceiver.CURRENT_SCHEME_INTENT_KEY, app().getString(R.string.scheme_name)));
        AndroidHost.idle();

        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        // A count of 2 shows as the subject plus (+1), for the other appointment.
        assertEquals("Agenda reminder Opening keynote (+1)", notification.extras.getString(NotificationCompat.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The tap opens the agenda through a URL built on scheme_name, not through an explicit
        // activity.
        assertEquals(app().getString(R.string.scheme_name) + "://openPage/agenda", tap.getDataString());
    }

    @Test
    public void theAgendaSettingsSwitchesAreKeptWhereTheReceiversReadThem() {
        // Opens the settings screen and clicks the agenda entry, as the user does.
        SettingsActivity settings = (SettingsActivity) AndroidHost.follow(new Intent(app(), SettingsActivity.class));
        PreferenceFragmentCompat settingsScreen = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        settingsScreen.findPreference(app().getString(R.string.notification_agenda_preference_key)).performClick();
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(AgendaSettingsActivity.class.getName(), started.getComponent().getClassName());

        TwoStatePreference sound = soundSwitch(AndroidHost.follow(started));
        assertEquals("Sound", sound.getTitle().toString());
        assertTrue(sound.isChecked());
        sound.performClick();
        // The default preferences, which EditionPreferences.isAgendaReminder...Activated() read.
        SharedPreferences store = PreferenceManager.getDefaultSharedPreferences(app());
        // After one click, sound reads false despite a default of true, so the new value was
        // stored. Vibration reads true despite a default of false, so its stored value is true and
        // the click left it alone.
        assertFalse(store.getBoolean(app().getString(R.string.notification_agenda_sound_checkbox_preference), true));
        assertTrue(store.getBoolean(app().getString(R.string.notification_agenda_vibration_checkbox_preference), false));
    }

    private static TwoStatePreference soundSwitch(android.app.Activity agendaSettings) {
        // Each settings activity hosts its preference fragment in android.R.id.content.
        Fragment fragment = ((AgendaSettingsActivity) agendaSettings).getSupportFragmentManager().findFragmentById(android.R.id.content);
        return ((PreferenceFragmentCompat) fragment).findPreference(app().getString(R.string.notification_agenda_sound_checkbox_preference));
    }
}
