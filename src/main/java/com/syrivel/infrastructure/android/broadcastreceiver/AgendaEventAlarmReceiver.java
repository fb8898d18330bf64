/*
 * Handles an agenda reminder by showing a dialog when the app's process is in the foreground and a
 * push notification otherwise. onReceive reads the subject, id, sherpa_key, editionCode and time
 * extras, with 0 as the default for id and time. The foreground branch starts
 * AgendaAlarmDialogActivity with the subject and formatted date on two lines. The background
 * branch posts a notification whose PendingIntent targets AgendaNotificationReceiver. Both paths
 * pass on the same sherpa_key and editionCode.
 */
package com.syrivel.infrastructure.android.broadcastreceiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.notification.NotificationChannelFactory;
import com.syrivel.android.notification.PushNotificationFactory;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.activity.agenda.AgendaAlarmDialogActivity;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateFormatUtils;

/**
 * BroadcastReceiver to receive Agenda reminder notification.
 *
 * Shows {@link AgendaAlarmDialogActivity} when the application is in foreground, a notification otherwise.
 */
public class AgendaEventAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String notificationMsg = intent.getStringExtra("APPOINTMENT_SUBJECT");
        final int notificationId = intent.getIntExtra("APPOINTMENT_ID",0);
        final String sherpa_key = intent.getStringExtra("sherpa_key");
        final String editionCode = intent.getStringExtra("editionCode");
        final long notificationTime = intent.getLongExtra("DATE",0);

        final String localDateString = getLocalDateString(notificationTime);
        if (isForeground(context)) {
            final Intent newIntent = new Intent(context, AgendaAlarmDialogActivity.class);
            // Starting an activity from a receiver's Context, which is not an Activity, requires
            // FLAG_ACTIVITY_NEW_TASK.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.putExtra("MSG", getNotificationContent(notificationMsg, localDateString));
            newIntent.putExtra("sherpa_key", sherpa_key);
            newIntent.putExtra("editionCode", editionCode);
            context.startActivity(newIntent);
        } else {

            final Intent i = new Intent(context, AgendaNotificationReceiver.class);
            i.putExtra("sherpa_key", sherpa_key);
            i.putExtra("editionCode", editionCode);
            // The negated appointment id is the request code, so each appointment gets its own
            // PendingIntent and FLAG_UPDATE_CURRENT does not overwrite another appointment's
            // extras; id 7 uses -7, while the notification itself is keyed by 7.
            final PendingIntent notificationIntent = PendingIntent.getBroadcast(context, -notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            int flags = 0;
            if (EditionPreferences.INSTANCE.isAgendaReminderVibrationActivated()) {
                flags = flags | Notification.DEFAULT_VIBRATE;
            }
            if (EditionPreferences.INSTANCE.isAgendaReminderSoundActivated()) {
                flags = flags | Notification.DEFAULT_SOUND;
            }
            // Unlike the dialog, the notification body is the bare subject without the formatted
            // date, and its timestamp is the raw DATE extra.
            PushNotificationFactory.INSTANCE.createPushNotification(notificationId, NotificationChannelFactory.Channel.AGENDA, notificationIntent,
                    createNotificationCaption(context, ""), notificationMsg, notificationTime,flags);
        }
    }

    private String getLocalDateString(long notificationTime) {
        final Date date = new Date(notificationTime);
        // Uses the default locale and time zone. DateFormatUtils prints fewer than four y as a
        // two-digit year, so the full year needs "yyyy".
        return DateFormatUtils.format(date, "MMM dd, yyyy h:mm a");
    }

    /**
     * Returns true only when some running process with IMPORTANCE_FOREGROUND has a name equal,
     * ignoring case, to this package name. A null process list, or a foreground process whose name
     * has a suffix, yields false.
     */
    public static boolean isForeground(Context ctx) {
        final ActivityManager myManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> runningProcesses = myManager.getRunningAppProcesses();
        if (runningProcesses != null){
            for (final ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (ctx.getPackageName().equalsIgnoreCase(processInfo.processName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    private String getNotificationContent(String appointmentSubject, String dateToDisplay) {
        // Example: subject Dentist and a formatted time ending in 2:05 PM give two lines, first
        // the subject and then the date.
        return appointmentSubject +"\n"+dateToDisplay;
    }

    private String createNotificationCaption(Context context, String subject) {
        final String s = String.format(ResourceUtils.INSTANCE.getLocalizedString("agenda_reminder_caption"), subject);
        return s;
    }
}
