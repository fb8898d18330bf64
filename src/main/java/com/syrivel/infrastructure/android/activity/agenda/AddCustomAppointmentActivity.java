/*
 * Supplies the defaults and the storage for an appointment of the user's own to the abstract form.
 * startInitComponent reads the EVENT_START and EVENT_END extras before the form is filled,
 * endInitComponent then moves the start to EVENT_START, and the end follows from
 * getAppointmentDefaultDuration: the gap between the two extras, or 60 minutes. There is no entity
 * picker. saveAppointment copies the form into the single appointment field, sets its type and
 * adds it through AgendaDataProvider, returning true so the form then schedules reminders and
 * finishes.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;

import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.Date;

/**
 * Adds a personal appointment of the user's own ("other"), starting and ending at the EVENT_START
 * and EVENT_END extras when given.
 */
public class AddCustomAppointmentActivity extends AgendaAbstractAppointmentActivity {

    private static final int DEFAULT_DURATION = 60;

    /**
     * Protected so subclasses can set fields such as the target id before saving; getAppointment
     * returns this same instance, which fillAppointment writes into.
     */
    protected final Appointment appointment = new Appointment();
    private Date defaultStart;
    private Date defaultEnd;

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
        return "";
    }

    @Override
    protected String getDefaultLocation() {
        return "";
    }

    @Override
    protected int getAppointmentDefaultDuration() {
        if (defaultStart != null && defaultEnd != null) {
            // Milliseconds to minutes: EVENT_START 10:00 and EVENT_END 11:30 give 5,400,000 /
            // 60000 = 90. With only one of the two extras, the 60-minute default is used.
            return (int) ((defaultEnd.getTime() - defaultStart.getTime()) / 60000);
        }
        return DEFAULT_DURATION;
    }

    @Override
    protected void startInitComponent() {
        // Runs before the form fills its defaults, so both dates are set by the time setStartDate
        // asks for the duration.
        defaultStart = SQLiteQueryUtils.parseDateTime(getIntent().getStringExtra("EVENT_START"), null);
        defaultEnd = SQLiteQueryUtils.parseDateTime(getIntent().getStringExtra("EVENT_END"), null);
    }

    @Override
    protected void endInitComponent() {
        // Without EVENT_START, the start chosen in onCreate is kept.
        if (defaultStart != null) {
            setStartDate(defaultStart);
        }
    }

    /**
     * Null hides the picker button in the form.
     */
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
        appointment.setType(getAppointmentType());
        // Returning true lets the form update reminders and finish.
        AgendaDataProvider.addAppointement(this, appointment);
        return true;
    }

    @Override
    protected AgendaAppointmentType getAppointmentType() {
        return AgendaAppointmentType.OTHER;
    }

    @Override
    protected Appointment getAppointment() {
        return appointment;
    }

    @Override
    protected String getDescriptionFieldCaption() {
        return ResourceUtils.INSTANCE.getLocalizedString("agenda_description_field_other");
    }
}
