/*
 * Drives the alarm rules through the same forms a user fills in, reading trigger times from
 * Robolectric's AlarmManager shadow through helpers of AgendaRemindersTest. The alert is changed
 * through the edit screen's spinner, and clearing goes through AgendaService. The last test sends
 * the reminder broadcast directly and expects no notification when its scheme extra differs from
 * the app's scheme_name string.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import static com.syrivel.infrastructure.android.activity.agenda.AgendaRemindersTest.agendaAlarms;
import static com.syrivel.infrastructure.android.activity.agenda.AgendaRemindersTest.alarmOf;
import static com.syrivel.infrastructure.android.activity.agenda.AgendaScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.broadcastreceiver.AgendaAlarmReceiver;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.stub.backend.BackendTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/**
 * When reminders ring: alert minutes before the start, none for a reminder already past, moved when
 * the alert changes, all cancelled when the user data is cleared; a reminder of another app's
 * scheme is ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaReminderRulesTest {

    @Before
    public void setUp() throws Exception {
        startApp();
    }

    @After
    public void tearDown() throws Exception {
        BackendTests.tearDown();
    }

    @Test
    public void theAlarmRingsAlertMinutesBeforeAndFollowsTheAlert() {
        // Alert 0 means at the start itself, so the alarm fires at 9:00.
        Appointment keynote = addSession("1", 0);
        assertEquals(date("2030-06-01 09:00:00").getTime(), alarmOf(keynote).getTriggerAtMs());

        EditAppointmentActivity edit = show(AgendaIntentFactory.buildEditAppointmentIntent(app(), keynote.getId()));
        // 60 minutes before the 9:00 start gives 8:00, and the count of 1 below shows the alarm
        // was replaced, not added.
        chooseAlert(edit, 60);
        save(edit);
        assertEquals(1, agendaAlarms().size());
        assertEquals(date("2030-06-01 08:00:00").getTime(), alarmOf(keynote).getTriggerAtMs());

        edit = show(AgendaIntentFactory.buildEditAppointmentIntent(app(), keynote.getId()));
        // -1 is the none choice, which removes the alarm instead of moving it.
        chooseAlert(edit, -1);
        save(edit);
        assertTrue(agendaAlarms().isEmpty());
    }

    @Test
    public void aReminderAlreadyPastIsNotSet() {
        // Starts five minutes from now, so a 15-minute alert falls ten minutes in the past while a
        // 0-minute alert is still ahead.
        Date soon = new Date(System.currentTimeMillis() + 5 * 60 * 1000L);
        Date later = new Date(soon.getTime() + 60 * 60 * 1000L);
        addOther("Coffee", SQLiteQueryUtils.formatSQLDate(soon), SQLiteQueryUtils.formatSQLDate(later), 15);
        addOther("Call Alice", SQLiteQueryUtils.formatSQLDate(soon), SQLiteQueryUtils.formatSQLDate(later), 0);
        // Only Call Alice's alarm is set; Coffee's alert time, now minus ten minutes, is skipped.
        assertEquals(1, agendaAlarms().size());
    }

    @Test
    public void clearingTheUserDataCancelsEveryAlarm() {
        addSession("1", 15);
        addSession("3", 15);
        assertEquals(2, agendaAlarms().size());
        // Both sessions' alarms must go, not only the most recent one.
        AgendaService.clearAgendaReminders(app());
        assertTrue(agendaAlarms().isEmpty());
    }

    @Test
    public void aReminderOfAnotherSchemeIsIgnored() {
        // Every extra is valid except the scheme, which gets a prefix, so only the scheme check
        // can stop the notification.
        app().sendBroadcast(new Intent(app(), AgendaAlarmReceiver.class)
                .putExtra(AgendaAlarmReceiver.APPOINTMENT_SUBJECT_INTENT_KEY, "Opening keynote")
                .putExtra(AgendaAlarmReceiver.APPOINTMENT_DATE_INTENT_KEY, "2030-06-01 09:00:00")
                .putExtra(AgendaAlarmReceiver.APPOINTMENT_APPOINTMENT_COUNT, 1)
                .putExtra(AgendaAlarmReceiver.APPOINTMENT_SHERPA_KEY_INTENT_KEY, "ABCDEFGH")
                .putExtra(AgendaAlarmReceiver.CURRENT_SCHEME_INTENT_KEY, "another" + app().getString(R.string.scheme_name)));
        AndroidHost.idle();
        // Id 0 is where the schedule reminder posts its notification, as the test in
        // AgendaRemindersTest shows; null means nothing was posted.
        assertNull(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
    }
}
