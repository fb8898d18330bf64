package com.syrivel.infrastructure.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.syrivel.android.R;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.broadcastreceiver.AgendaAlarmReceiver;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Agenda reminders: a single alarm for the next reminder time, firing {@link AgendaAlarmReceiver},
 * which posts the notification and calls {@link #updateAgendaReminders(Context)} for the next one.
 */
public class AgendaService {

    private static final long MINUTE_IN_MILLIS = 60 * 1000L;

    /**
     * Schedules the earliest reminder still to come (begin minus alert interval) among the agenda
     * appointments that have an alert; appointments sharing that reminder time are counted in the
     * same notification. With none to come, the pending reminder is cancelled.
     */
    public static void updateAgendaReminders(Context context) {
        List<Appointment> appointments = new ArrayList<>();
        UserDataProvider.getEntities(context,
                UserDataQuery.newQuery(context).andGroupName(Appointment.DATABASE_GROUP_TYPE).execute(),
                appointments, Appointment::new, null);

        long now = System.currentTimeMillis();
        Appointment next = null;
        long nextReminderTime = Long.MAX_VALUE;
        int count = 0;
        for (Appointment appointment : appointments) {
            if (appointment.getAlertInterval() == Appointment.NO_ALERT) {
                continue;
            }
            long reminderTime = reminderTime(appointment);
            if (reminderTime <= now || reminderTime > nextReminderTime) {
                continue;
            }
            if (reminderTime < nextReminderTime) {
                next = appointment;
                nextReminderTime = reminderTime;
                count = 0;
            }
            count++;
        }

        if (next == null) {
            clearAgendaReminders(context);
            return;
        }
        Intent intent = new Intent(context, AgendaAlarmReceiver.class)
                .putExtra(AgendaAlarmReceiver.APPOINTMENT_SUBJECT_INTENT_KEY, next.getSubject())
                .putExtra(AgendaAlarmReceiver.APPOINTMENT_DATE_INTENT_KEY, SQLiteQueryUtils.formatSQLDate(next.getBegin()))
                .putExtra(AgendaAlarmReceiver.APPOINTMENT_APPOINTMENT_COUNT, count)
                .putExtra(AgendaAlarmReceiver.APPOINTMENT_SHERPA_KEY_INTENT_KEY, next.getId())
                .putExtra(AgendaAlarmReceiver.CURRENT_SCHEME_INTENT_KEY, context.getString(R.string.scheme_name));
        getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, nextReminderTime, createPendingIntent(context, intent));
        Timber.d("Agenda reminder for %s at %d (%d appointment(s))", next.getId(), nextReminderTime, count);
    }

    public static void clearAgendaReminders(Context context) {
        getAlarmManager(context).cancel(createPendingIntent(context, new Intent(context, AgendaAlarmReceiver.class)));
    }

    public static void setBackgroundForEvent(View view, Appointment.AgendaAppointmentType type) {
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), backgroundColor(type)));
    }

    private static int backgroundColor(Appointment.AgendaAppointmentType type) {
        switch (type) {
            case SESSION:
                return R.color.agenda_session_background;
            case EXHIBITOR:
                return R.color.agenda_exhibitor_background;
            case MEETING:
                return R.color.agenda_meeting_background;
            case MEETING_CONNECT:
                return R.color.agenda_meeting_connect_background;
            default:
                return R.color.agenda_other_background;
        }
    }

    private static long reminderTime(Appointment appointment) {
        return appointment.getBegin().getTime() - appointment.getAlertInterval() * MINUTE_IN_MILLIS;
    }

    /**
     * Request code 0 and an intent without data: every reminder shares this one PendingIntent, so
     * setting a new one replaces the previous alarm and cancel works with an empty intent.
     */
    private static PendingIntent createPendingIntent(Context context, Intent intent) {
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
