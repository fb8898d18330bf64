/*
 * Turns the form into an exhibitor appointment: a non-empty EVENT_ID is parsed as the exhibitor
 * id, stored as the appointment's target and resolved through EntityService to a name that becomes
 * the default description.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.service.EntityService;

/**
 * Adds an appointment with an exhibitor (EVENT_ID), described by the exhibitor's name.
 */
public class AddExhibitorActivity extends AddCustomAppointmentActivity {

    /**
     * Stays "" when EVENT_ID is empty, leaving the description field blank.
     */
    private String exhibitorName = "";

    @Override
    protected void startInitComponent() {
        // The superclass call reads the default dates; eventId is already set by onCreate before
        // this runs.
        super.startInitComponent();
        if (!"".equals(eventId)) {
            int exhibitorId = Integer.parseInt(eventId);
            appointment.setTargetID(exhibitorId);
            exhibitorName = EntityService.resolveEntityTargetName(this, exhibitorId, TargetType.EXHIBITOR);
        }
    }

    @Override
    protected String getDefaultDescription() {
        return exhibitorName;
    }

    @Override
    protected AgendaAppointmentType getAppointmentType() {
        return AgendaAppointmentType.EXHIBITOR;
    }

    @Override
    protected String getDescriptionFieldCaption() {
        return ResourceUtils.INSTANCE.getLocalizedString("agenda_description_field_exhibitor");
    }
}
