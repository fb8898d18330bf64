/*
 * Handles four agenda actions. Adding an event opens an add form chosen by the event type. Viewing
 * and editing an appointment both open the edit screen for the extracted event id. Viewing the
 * agenda is re-sent as a navigation broadcast. The add-form intent carries the event id plus
 * selected extras copied from the broadcast.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.activity.agenda.AddCustomAppointmentActivity;
import com.syrivel.infrastructure.android.activity.agenda.AddExhibitorActivity;
import com.syrivel.infrastructure.android.activity.agenda.AddSessionActivity;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.utils.AgendaIntentUtils;

public class GotoAgendaIntentConsumer extends AbstractIntentConsumer {
    @Override
    protected boolean canConsumeAction(String action, Intent broadcastedIntent) {
        return "com.syrivel.android.intent.ADD_TO_AGENDA".equals(action)
                || "com.syrivel.android.intent.VIEW_APPOINTMENT".equals(action)
                || "com.syrivel.android.intent.EDIT_APPOINTMENT".equals(action)
                || "com.syrivel.android.intent.VIEW_AGENDA".equals(action);
    }

    @Override
    protected void doConsume(Context context, Intent broadcastedIntent) {
        String action = broadcastedIntent.getAction();
        if("com.syrivel.android.intent.ADD_TO_AGENDA".equals(action)) {
            Intent intent = buildAddEventIntent(context, broadcastedIntent);
            context.startActivity(intent);
        }
        else if("com.syrivel.android.intent.VIEW_APPOINTMENT".equals(action) ||
                "com.syrivel.android.intent.EDIT_APPOINTMENT".equals(action) ) {
            // View and edit are handled identically, both opening the edit-appointment screen.
            Intent agendaIntent = AgendaIntentFactory.buildGoToEditAppointmentIntent(context, AgendaIntentUtils.extractEventID(broadcastedIntent));
                context.startActivity(agendaIntent);
            }
        else if("com.syrivel.android.intent.VIEW_AGENDA".equals(action)) {
            context.sendBroadcast(AgendaIntentFactory.buildGoToAgendaIntent(context));
        }

    }

    /**
     * Picks the form activity from the "EVENT_TYPE" extra and copies the event id. The request
     * date and go-home extras are copied only when non-null and non-empty, so empty strings are
     * dropped. Start, end and dateFilter are copied through the helper.
     */
    private static Intent buildAddEventIntent(Context context, Intent broadcastEventIntent) {
        String eventId = AgendaIntentUtils.extractEventID(broadcastEventIntent);
        Appointment.AgendaAppointmentType type = Appointment.AgendaAppointmentType.fromString(broadcastEventIntent.getStringExtra("EVENT_TYPE"));
        Class<?> activityClass = resolveActivityClassToStart(type);
        Intent intent = new Intent(context, activityClass);
        // setFlags replaces all flags with NEW_TASK, which is needed because the context may not
        // be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EVENT_ID", eventId);

        if(StringUtils.isNotNullAndNotEmpty(broadcastEventIntent.getStringExtra("activ_touch_request_info_date"))) {
            intent.putExtra("activ_touch_request_info_date", broadcastEventIntent.getStringExtra("activ_touch_request_info_date"));
        }
        if(StringUtils.isNotNullAndNotEmpty(broadcastEventIntent.getStringExtra("activ_touch_request_go_home"))) {
            intent.putExtra("activ_touch_request_go_home", broadcastEventIntent.getStringExtra("activ_touch_request_go_home"));
        }
        NavigationIntentReceiverUtil.copyBroadcastedIntentExtrasInIntent(broadcastEventIntent, intent, "EVENT_START",
                        "EVENT_END", "dateFilter");

        return intent;
    }

    /**
     * Always targets the session form and sets only the event id, with no flags. A caller using a
     * non-Activity context must add FLAG_ACTIVITY_NEW_TASK before starting it.
     */
    public static Intent buildAddEventIntent(Context context, String id) {
        Class<?> activityClass = resolveActivityClassToStart(Appointment.AgendaAppointmentType.SESSION);
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("EVENT_ID", id);
        return intent;
    }

    /**
     * EXHIBITOR maps to AddExhibitorActivity, SESSION to AddSessionActivity, and every other type
     * to AddCustomAppointmentActivity. agendaEventType must not be null, because equals is called
     * on it.
     */
    private static Class<?> resolveActivityClassToStart(Appointment.AgendaAppointmentType agendaEventType) {
        return agendaEventType.equals(Appointment.AgendaAppointmentType.EXHIBITOR) ?
                AddExhibitorActivity.class :
                agendaEventType.equals(Appointment.AgendaAppointmentType.SESSION) ?
                        AddSessionActivity.class :
                        AddCustomAppointmentActivity.class; //everything from here needs to go to add other agenda form
    }
}
