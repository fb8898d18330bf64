package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.activity.agenda.EditAppointmentActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.AndroidNavigationBroadcastReceiver;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * constants for agenda intents
 */
public class AgendaIntentFactory {

    /**
     * These action strings let AndroidNavigationBroadcastReceiver tell requests apart. Changing
     * one changes the value every receiver has to match.
     */
    public static final String VIEW_APPOINTMENT = "com.syrivel.android.intent.VIEW_APPOINTMENT";
    public static final String EDIT_APPOINTMENT = "com.syrivel.android.intent.EDIT_APPOINTMENT";
    public static final String ADD_TO_AGENDA = "com.syrivel.android.intent.ADD_TO_AGENDA";
    public static final String VIEW_AGENDA = "com.syrivel.android.intent.VIEW_AGENDA";

    public static final String EVENT_ID = "EVENT_ID";
    public static final String EVENT_TYPE = "EVENT_TYPE";
    public static final String APPOINTMENT_ID = "APPOINTMENT_ID";
    public static final String ORIGIN = "ORIGIN";

    public static final String SESSION_DATE_FILTER_KEY = "dateFilter";

    public static final String EVENT_TITLE = "EVENT_TITLE";
    public static final String EVENT_START = "EVENT_START";
    public static final String EVENT_END = "EVENT_END";
    public static final String EVENT_ACTION = "EVENT_ACTION";

    /**
     * Passed as the id or edition code when none applies. An id extra is still put with this
     * value; an edition code extra is left out (see buildViewAppointmentIntent).
     */
    public static final String NO_PARAM = "";

    /**
     * One shared format instance produces every EVENT_START and EVENT_END string, so receivers
     * must parse them with the same pattern.
     */
    public static final SimpleDateFormat DATE_AND_HOURS_FORMAT = SimpleDateFormatCache.getSQLDateFormat();

    /**
     * build intent to add event
     *
     * @param activityFrom    for activity argument
     * @param idParamValue    id value
     * @param agendaEventType type
     * @return intent to add event
     */
    private static Intent buildAddEventIntent(Context activityFrom, String idParamValue, Appointment.AgendaAppointmentType agendaEventType) {
        // Sent to the broadcast receiver rather than to a screen; the action set below decides how
        // it is handled.
        Intent intent = new Intent(activityFrom, AndroidNavigationBroadcastReceiver.class);
        intent.setAction(ADD_TO_AGENDA);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EVENT_ID, idParamValue);
        // The type travels as the enum's toString() value, so the receiver must map that same text
        // back to AgendaAppointmentType.
        intent.putExtra(EVENT_TYPE, agendaEventType.toString());
        return intent;
    }

    /**
     * Build Intent to view appointment
     *
     * @param context           context navigation
     * @param idParamValue      id appointment
     * @param sessionEditionKey edition code
     * @return view appointment intent
     */
    public static Intent buildViewAppointmentIntent(Context context, String idParamValue, String sessionEditionKey) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setAction(VIEW_APPOINTMENT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EVENT_ID, idParamValue);
        // The navigation receiver takes any editionCode extra as an edition switch, so none is put
        // for NO_PARAM.
        if (!NO_PARAM.equals(sessionEditionKey)) {
            intent.putExtra("editionCode", sessionEditionKey);
        }
        // Records the sending context's class name so the receiver knows where the request came
        // from.
        intent.putExtra(ORIGIN, context.getClass().getName());
        return intent;
    }

    public static Intent buildViewAppointmentIntent(Context activityFrom, String idParamValue) {
        return buildViewAppointmentIntent(activityFrom, idParamValue, NO_PARAM);
    }

    /**
     * Build edit Appointment intent
     * @param activityFrom context navigation
     * @param idParamValue id appointment
     * @return edit appointment intent
     */
    public static Intent buildEditAppointmentIntent(Context activityFrom, String idParamValue) {
        Intent intent = new Intent(activityFrom, AndroidNavigationBroadcastReceiver.class);
        intent.setAction(EDIT_APPOINTMENT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EVENT_ID, idParamValue);
        return intent;
    }


    /**
     * Build Intent to view appointment, shown in the edit appointment screen
     *
     * @param context      context navigation
     * @param idParamValue id appointment
     * @param origin       unused
     * @return view appointment intent
     */
    public static Intent buildGoToViewAppointmentIntent(Context context, String idParamValue, String origin) {
        // Opens the edit screen directly, exactly as buildGoToEditAppointmentIntent does.
        return buildGoToEditAppointmentIntent(context, idParamValue);
    }

    public static Intent buildGoToEditAppointmentIntent(Context context, String idParamValue) {
        // Unlike the broadcast intents, this one starts EditAppointmentActivity itself, and the id
        // goes under APPOINTMENT_ID rather than EVENT_ID.
        Intent intent = new Intent(context, EditAppointmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(APPOINTMENT_ID, idParamValue);
        return intent;
    }

    public static Intent buildGoToAgendaIntent(Context context) {
        return NavigationIntentFactory.buildGoToPageIntent(context,
                context.getString(R.string.agenda_page_id));
    }

    public static Intent buildAddSessionToAgendaIntent(Context activityFrom, Date dateFilter) {
        Intent intent = buildAddEventIntent(activityFrom, NO_PARAM, Appointment.AgendaAppointmentType.SESSION);
        // No session id is given here. The date filter goes through
        // SQLiteQueryUtils.formatSQLDate, not DATE_AND_HOURS_FORMAT.
        intent.putExtra(SESSION_DATE_FILTER_KEY, SQLiteQueryUtils.formatSQLDate(dateFilter));
        return intent;
    }

    public static Intent buildAddSessionToAgendaIntent(Context activityFrom, String idParamValue) {
        return buildAddEventIntent(activityFrom, idParamValue, Appointment.AgendaAppointmentType.SESSION);
    }

    public static Intent buildAddExhibitorToAgendaIntent(Context activityFrom, String idParamValue, Date defaultStartDate, Date defaultEndDate) {
        Intent intent = buildAddEventIntent(activityFrom, idParamValue, Appointment.AgendaAppointmentType.EXHIBITOR);
        // Both dates must be non-null; SimpleDateFormat.format throws on null.
        intent.putExtra(EVENT_START, DATE_AND_HOURS_FORMAT.format(defaultStartDate));
        intent.putExtra(EVENT_END, DATE_AND_HOURS_FORMAT.format(defaultEndDate));
        return intent;
    }

    public static Intent buildAddOtherToAgendaIntent(Context activityFrom, Date defaultStartDate, Date defaultEndDate) {
        Intent intent = buildAddEventIntent(activityFrom, NO_PARAM, Appointment.AgendaAppointmentType.OTHER);
        intent.putExtra(EVENT_START, DATE_AND_HOURS_FORMAT.format(defaultStartDate));
        intent.putExtra(EVENT_END, DATE_AND_HOURS_FORMAT.format(defaultEndDate));
        return intent;
    }

    /**
     * Without dates, EVENT_START and EVENT_END are left out of the intent.
     */
    public static Intent buildAddOtherToAgendaIntent(Context activityFrom) {
        return buildAddEventIntent(activityFrom, NO_PARAM, Appointment.AgendaAppointmentType.OTHER);
    }

    public static Intent buildAddExhibitorToAgendaIntent(Context activityFrom, String idParamValue) {
        return buildAddEventIntent(activityFrom, idParamValue, Appointment.AgendaAppointmentType.EXHIBITOR);
    }
}
