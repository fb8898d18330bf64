/*
 * Fires the agenda alarm broadcast twice and checks the local notification the app posts for it:
 * id, channel, title, text, time, flags, icon and color. Firebase is initialized before the app
 * starts, and each broadcast is followed by idling AndroidHost so the receiver has run before the
 * notification manager is read.
 */
package com.syrivel.atouch.plugin.pushnotification;

import static com.syrivel.infrastructure.android.appdriver.PageScreens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.firebase.FirebaseApp;
import com.syrivel.android.R;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.appdriver.PageScreens;
import com.syrivel.infrastructure.android.broadcastreceiver.AgendaAlarmReceiver;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * PushNotificationFactory builds a local notification as its caller asks: the agenda
 * reminder's alarm asks for id 0 on the agenda channel, the appointment's time and its caption.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

    @Before
    public void setUp() {
        // As on a device: Firebase started by its content provider.
        FirebaseApp.initializeApp(app());
        PageScreens.startApp();
    }

    @After
    public void tearDown() throws Exception {
        PageScreens.stopApp();
    }

    private static void remind(String subject, String date, int appointments) {
        // An explicit intent to AgendaAlarmReceiver carries the appointment's subject, date and
        // count, a key and the app's scheme name.
        app().sendBroadcast(new Intent(app(), AgendaAlarmReceiver.class)
                .putExtra(AgendaAlarmReceiver.APPOINTMENT_SUBJECT_INTENT_KEY, subject)
                .putExtra(AgendaAlarmReceiver.APPOINTMENT_DATE_INTENT_KEY, date)
                .putExtra(AgendaAlarmReceiver.APPOINTMENT_APPOINTMENT_COUNT, appointments)
                .putExtra(AgendaAlarmReceiver.APPOINTMENT_SHERPA_KEY_INTENT_KEY, "ABCDEFGH")
                .putExtra(AgendaAlarmReceiver.CURRENT_SCHEME_INTENT_KEY, app().getString(R.string.scheme_name)));
        // Idling runs the receiver, so the notification is posted before this method returns.
        AndroidHost.idle();
    }

    @Test
    public void anAgendaReminderIsBuiltOnTheAgendaChannelAtTheAppointmentsTime() {
        remind("Opening keynote", "2030-06-01 09:00:00", 1);
        remind("Lunch with Bob", "2030-06-01 12:00:00", 1);

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Both reminders asked for id 0: the second replaced the first.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(0);
        NotificationChannel channel = manager.getNotificationChannel(notification.getChannelId());
        assertEquals("agenda", channel.getId());
        assertEquals("Agenda", channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        // The title is the reminder prefix followed by the second appointment's subject.
        assertEquals("Agenda reminder Lunch with Bob", notification.extras.getString(NotificationCompat.EXTRA_TITLE));
        // The message (the appointment's day and hour) also in the expanded form.
        assertEquals(notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString(),
                notification.extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT).toString());
        // when is the appointment's own time, parsed the way the app parses it, not the time of
        // posting.
        assertEquals(SQLiteQueryUtils.parseDateTime("2030-06-01 12:00:00").getTime(), notification.when);
        // Auto-cancel is tested as a bit in flags.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(R.drawable.icon_notification, notification.getSmallIcon().getResId());
        assertEquals(0xFF1E88E5, notification.color);
    }
}
