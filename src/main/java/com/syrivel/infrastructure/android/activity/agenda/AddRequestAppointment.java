package com.syrivel.infrastructure.android.activity.agenda;

import com.syrivel.domain.entity.userdata.Appointment;

/**
 * Requests a meeting with the exhibitor of the page (targetParameterValue), stored as an exhibitor
 * appointment with the request status EXHIBITOR_MEETING_REQUEST.
 */
public class AddRequestAppointment extends AddExhibitorActivity {

    @Override
    protected void startInitComponent() {
        eventId = getParameterId() == null ? "" : getParameterId();
        super.startInitComponent();
    }

    @Override
    protected int RequestStatus() {
        return Appointment.RequestStatus.EXHIBITOR_MEETING_REQUEST;
    }
}
