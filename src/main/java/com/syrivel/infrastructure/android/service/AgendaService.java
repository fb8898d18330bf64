package com.syrivel.infrastructure.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.broadcastreceiver.AgendaEventAlarmReceiver;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * Agenda reminders: one alarm per appointment with an alert, at its begin minus the alert interval,
 * firing {@link AgendaEventAlarmReceiver}. The ids of the scheduled appointments are kept in the
 * edition's preferences, so the alarm of an appointment that was removed (or lost its alert) is
 * cancelled on the next update.
 */
public class AgendaService {

    private static final long MINUTE_IN_MILLIS = 60 * 1000L;
    private static final String SCHEDULED_REMINDERS_KEY = "agenda_scheduled_reminders";

    /**
     * Sets the alarm of every agenda appointment whose reminder is still to come and cancels the
     * alarms scheduled before for appointments that no longer need one.
     */
    public static void updateAgendaReminders(Context context) {
        List<Appointment> appointments = AgendaDataProvider.getAppointments(context);
        AlarmManager alarmManager = getAlarmManager(context);
        long now = System.currentTimeMillis();
        Set<String> scheduled = new LinkedHashSet<>();
        for (Appointment appointment : appointments) {
            if (appointment.getAlertInterval() == Appointment.NO_ALERT) {
                continue;
            }
            long reminderTime = reminderTime(appointment);
            if (reminderTime <= now) {
                continue;
            }
            Intent intent = new Intent(context, AgendaEventAlarmReceiver.class)
                    .putExtra("APPOINTMENT_SUBJECT", appointment.getSubject())
                    .putExtra("APPOINTMENT_ID", appointment.getUserDataId())
                    .putExtra("sherpa_key", appointment.getId())
                    .putExtra("editionCode", ContainerCore.INSTANCE.getEditionCode())
                    .putExtra("DATE", appointment.getBegin().getTime());
            alarmManager.set(AlarmManager.RTC_WAKEUP, reminderTime, createPendingIntent(context, appointment.getUserDataId(), intent));
            scheduled.add(String.valueOf(appointment.getUserDataId()));
            Timber.d("Agenda reminder for %s at %d", appointment.getId(), reminderTime);
        }

        for (String id : EditionPreferences.INSTANCE.getStringArray(SCHEDULED_REMINDERS_KEY)) {
            if (!scheduled.contains(id)) {
                cancel(context, Integer.parseInt(id));
            }
        }
        EditionPreferences.INSTANCE.storeStringArray(SCHEDULED_REMINDERS_KEY, scheduled.toArray(new String[0]));
    }

    /**
     * Cancels every reminder scheduled by {@link #updateAgendaReminders(Context)}.
     */
    public static void clearAgendaReminders(Context context) {
        for (String id : EditionPreferences.INSTANCE.getStringArray(SCHEDULED_REMINDERS_KEY)) {
            cancel(context, Integer.parseInt(id));
        }
        EditionPreferences.INSTANCE.storeStringArray(SCHEDULED_REMINDERS_KEY, new String[0]);
    }

    private static void cancel(Context context, int appointmentId) {
        PendingIntent pendingIntent = createPendingIntent(context, appointmentId, new Intent(context, AgendaEventAlarmReceiver.class));
        getAlarmManager(context).cancel(pendingIntent);
        pendingIntent.cancel();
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
     * The appointment's local id is the request code, so each appointment has its own alarm; the
     * intent's extras do not take part in matching, so cancel works with an empty intent.
     */
    private static PendingIntent createPendingIntent(Context context, int appointmentId, Intent intent) {
        return PendingIntent.getBroadcast(context, appointmentId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The alarms are the application's, whichever screen changed the agenda.
     */
    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    }
}
