package com.syrivel.infrastructure.android.activity.agenda;

import com.syrivel.domain.entity.userdata.Appointment;

/**
 * Asks the exhibitor of the page (targetParameterValue) to call back, stored as an exhibitor
 * appointment with the request status CALLBACK.
 */
public class AddRequestCallback extends AddRequestAppointment {

    @Override
    protected int RequestStatus() {
        return Appointment.RequestStatus.CALLBACK;
    }
}
