/*
 * Turns a scheduled agenda alarm broadcast into a push notification, then reschedules reminders.
 * onReceive first checks the intent with intentContainAllParameters. It then reads the subject,
 * date and count extras, builds the caption, body and tap PendingIntent through the private
 * helpers, and posts the notification on the agenda channel. Finally it calls
 * AgendaService.updateAgendaReminders. Sound and vibration follow EditionPreferences as they are
 * when the alarm fires.
 */
package com.syrivel.infrastructure.android.broadcastreceiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.notification.NotificationChannelFactory;
import com.syrivel.android.notification.PushNotificationFactory;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.AgendaService;

import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

/**
 * It's a {@linkplain BroadcastReceiver} for every alarm in Agenda
 */
public class AgendaAlarmReceiver extends BroadcastReceiver {
    /**
     * All five keys must be present, and the scheme value must equal this app's scheme_name
     * resource, or the broadcast is ignored.
     */
    public static final String APPOINTMENT_SUBJECT_INTENT_KEY = "com.syrivel.infrastructure.android.broadcastreceiver.subject";
    public static final String APPOINTMENT_DATE_INTENT_KEY = "com.syrivel.infrastructure.android.broadcastreceiver.date";
    public static final String APPOINTMENT_APPOINTMENT_COUNT = "com.syrivel.infrastructure.android.broadcastreceiver.appointmentCount";
    public static final String APPOINTMENT_SHERPA_KEY_INTENT_KEY = "com.syrivel.infrastructure.android.broadcastreceiver.id";
    public static final String CURRENT_SCHEME_INTENT_KEY = "com.syrivel.infrastructure.android.broadcastreceiver.scheme_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intentContainAllParameters(context, intent)) {

            String subject = intent.getExtras().getString(APPOINTMENT_SUBJECT_INTENT_KEY);
            // The date extra is a string that SQLiteQueryUtils parses, not milliseconds; it drives
            // both the shown text and the notification timestamp.
            Date date = SQLiteQueryUtils.parseDateTime(intent.getExtras().getString(APPOINTMENT_DATE_INTENT_KEY));
            String sherpaKey = intent.getExtras().getString(APPOINTMENT_SHERPA_KEY_INTENT_KEY);
            Integer appointmentCount = intent.getExtras().getInt(APPOINTMENT_APPOINTMENT_COUNT);
            // Flags start at 0 and each enabled preference ORs in one default: both on gives
            // DEFAULT_VIBRATE | DEFAULT_SOUND, neither leaves 0.
            int flags = 0;
            if (EditionPreferences.INSTANCE.isAgendaReminderVibrationActivated()) {
                flags = flags | Notification.DEFAULT_VIBRATE;
            }
            if (EditionPreferences.INSTANCE.isAgendaReminderSoundActivated()) {
                flags = flags | Notification.DEFAULT_SOUND;
            }
            PushNotificationFactory.INSTANCE.createPushNotification(0, NotificationChannelFactory.Channel.AGENDA, createPendingIntent(context),
                    createNotificationCaption(context, subject, appointmentCount), createNotificationContentText(date),
                    date.getTime(), flags);
            //We update the next notification
            AgendaService.updateAgendaReminders(context);
        }
    }

    private String createNotificationContentText(Date date) {
        // isSameDay compares calendar days in the default time zone, so a time later today shows
        // only hour and minute, while any other day, even just after midnight, gets the long
        // weekday, month and hour form.
        return DateUtils.isSameDay(date, new Date()) ?
                com.syrivel.data.utils.DateUtils.INSTANCE.formatHourMinute(date) :
                com.syrivel.data.utils.DateUtils.INSTANCE.formatLongWeekdayLongMonthAndHour(date);
    }

    private PendingIntent createPendingIntent(Context context) {
        // Tapping broadcasts a smart-action intent that opens the agenda page. Request code 0 with
        // FLAG_UPDATE_CURRENT makes every notification from this receiver share one PendingIntent,
        // whose content does not depend on the appointment.
        return PendingIntent.getBroadcast(context, 0, NavigationIntentFactory.newSmartActionIntent("openPage/" + context.getString(R.string.agenda_page_id), context),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private String createNotificationCaption(Context context, String subject, Integer appointmentCount) {

        // A count of exactly 1 uses the single template with only the subject; any other count, 0
        // included, uses the plural template with count minus one, so a count of 3 passes the
        // subject and 2.
        return appointmentCount == 1 ? String.format(ResourceUtils.INSTANCE.getLocalizedString("agenda_reminder_caption"), subject) :
                String.format(ResourceUtils.INSTANCE.getLocalizedString("agenda_reminder_caption_many_appointment"), subject, appointmentCount - 1);

    }


    private boolean intentContainAllParameters(Context context, Intent intent) {
        // Thanks to short-circuit order, the scheme string is read and compared only after all
        // five keys are known to exist.
        return intent.getExtras().containsKey(CURRENT_SCHEME_INTENT_KEY) &&
                intent.getExtras().containsKey(APPOINTMENT_SHERPA_KEY_INTENT_KEY) &&
                intent.getExtras().containsKey(APPOINTMENT_DATE_INTENT_KEY) &&
                intent.getExtras().containsKey(APPOINTMENT_SUBJECT_INTENT_KEY) &&
                intent.getExtras().containsKey(APPOINTMENT_APPOINTMENT_COUNT) &&
                intent.getExtras().getString(CURRENT_SCHEME_INTENT_KEY).equals(context.getString(R.string.scheme_name));
    }


}
