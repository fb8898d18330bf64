/*
 * Loads one stored appointment into a single reused instance and lets the base appointment screen
 * edit it. startInitComponent fills that instance from the sherpa key in the intent and finishes
 * the activity when no appointment was found. endInitComponent then seeds the form and wires the
 * delete and detail buttons, and does nothing when the load failed. The picker hooks return null
 * or do nothing. saveAppointment writes the form back into the same instance and updates the
 * stored record.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.syrivel.android.R;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.utils.AgendaIntentUtils;

import java.util.Date;

/**
 * Shows an agenda appointment (APPOINTMENT_ID, its sherpa key) for editing: save, delete (which
 * cancels its reminder), and for a session or exhibitor appointment a link to the entity's page.
 * A session's times are those of the session and cannot be changed.
 */
public class EditAppointmentActivity extends AgendaAbstractAppointmentActivity {

    /**
     * The one object every override here works on: filled in place by the lookup, read by the
     * default getters, changed by fillAppointment and passed to update or delete. Its id stays
     * null when the lookup found nothing.
     */
    private final Appointment appointment = new Appointment();

    @Override
    protected String getPickerDescriptionIntentKey() {
        return null;
    }

    @Override
    protected String getPickerLocationIntentKey() {
        return null;
    }

    @Override
    protected String getDefaultDescription() {
        return appointment.getSubject();
    }

    @Override
    protected String getDefaultLocation() {
        return appointment.getLocation();
    }

    @Override
    protected int getAppointmentDefaultDuration() {
        return appointment.getMinutesDuration();
    }

    @Override
    protected void startInitComponent() {
        UserDataProvider.getEntityBySherpaKey(this, AgendaIntentUtils.extractAppointmentID(getIntent()), appointment);
        // finish() only asks for the screen to close and the method returns normally, which is why
        // endInitComponent checks the id again before touching the appointment.
        if (appointment.getId() == null) {
            finish();
        }
    }

    @Override
    protected void endInitComponent() {
        if (appointment.getId() == null) {
            return;
        }
        setStartDate(appointment.getBegin());
        setEndDate(appointment.getEnd());
        setNotes(appointment.getDescription());
        // A session's begin and end come from the session, so only session appointments get the
        // date pickers locked.
        if (appointment.getType() == AgendaAppointmentType.SESSION) {
            setDateReadOnly();
        }

        Button deleteButton = findViewById(R.id.agendaDeleteButton);
        deleteButton.setText(ResourceUtils.INSTANCE.getLocalizedString("agenda_delete"));
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(v -> {
            // The reminders are recomputed right after the delete, so the removed appointment no
            // longer keeps a reminder.
            UserDataProvider.delete(this, appointment);
            AgendaService.updateAgendaReminders(this);
            finish();
        });

        // SESSION maps to OPEN_SESSION, EXHIBITOR to OPEN_EXHIBITOR, and any other type to null;
        // null or a missing target id leaves the details button as the layout defines it.
        SmartActionType detailPage = appointment.getType() == AgendaAppointmentType.SESSION ? SmartActionType.OPEN_SESSION
                : appointment.getType() == AgendaAppointmentType.EXHIBITOR ? SmartActionType.OPEN_EXHIBITOR : null;
        if (detailPage != null && appointment.getTargetID() != null) {
            Button detailsButton = findViewById(R.id.agendaViewDetailsButton);
            detailsButton.setText(ResourceUtils.INSTANCE.getLocalizedString("agenda_view_details"));
            detailsButton.setVisibility(View.VISIBLE);
            // The target id is sent as text, so a target of 42 opens the page for "42".
            detailsButton.setOnClickListener(v -> sendBroadcast(NavigationIntentFactory.buildGoToPageIntent(this,
                    detailPage.action(), String.valueOf(appointment.getTargetID()))));
        }
    }

    @Override
    protected Intent createPickerIntent() {
        return null;
    }

    @Override
    protected void onPickerResult(Intent data) {
    }

    @Override
    protected Boolean saveAppointment(String location, String description, String notes, Date start, Date end, int alertInterval) {
        fillAppointment(location, description, notes, start, end, alertInterval);
        UserDataProvider.update(this, appointment);
        // Returns true whatever the update does, so a save here is always reported as done.
        return true;
    }

    @Override
    protected AgendaAppointmentType getAppointmentType() {
        return appointment.getType();
    }

    @Override
    protected Appointment getAppointment() {
        return appointment;
    }

    @Override
    protected String getDescriptionFieldCaption() {
        return ResourceUtils.INSTANCE.getLocalizedString(appointment.getType() == AgendaAppointmentType.SESSION
                ? "agenda_description_field_session" : "agenda_description_field_other");
    }
}
