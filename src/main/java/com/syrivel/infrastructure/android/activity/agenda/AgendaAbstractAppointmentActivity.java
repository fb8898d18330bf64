/*
 * The form's onCreate finds the views, reads EVENT_ID, calls startInitComponent, fills captions
 * and the subclass's defaults, sets start and end, wires the picker and save buttons, then calls
 * endInitComponent. Saving validates the description, sets the request status and hands the fields
 * to the subclass's saveAppointment; on true it updates the agenda reminders, returns RESULT_OK
 * and finishes. shownStart is shared by setStartDate and the start picker's listener so that
 * moving the start shifts the end by the same amount.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentActivity;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.utils.AgendaIntentUtils;
import com.syrivel.infrastructure.android.validator.EmptyFieldValidator;
import com.syrivel.infrastructure.android.validator.IValidator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The appointment form: description (with an optional picker of the described entity), location,
 * start and end, alert and notes. The description is required (EmptyFieldValidator). Subclasses
 * give the defaults and store the appointment; its reminder is then scheduled.
 */
public abstract class AgendaAbstractAppointmentActivity extends AbstractFragmentActivity {

    /**
     * Matched in onActivityResult to recognise the picker's answer.
     */
    private static final int PICKER_REQUEST_CODE = 1;
    /**
     * Turns the minute durations of getAppointmentDefaultDuration into milliseconds for the end
     * date.
     */
    private static final long MINUTE_IN_MILLIS = 60 * 1000L;

    /**
     * The EVENT_ID extra: the id of the entity the appointment is about, "" when none.
     */
    protected String eventId;

    private EditText descriptionEdit;
    private EditText locationEdit;
    private EditText notesEdit;
    private DateTimePickerView startPicker;
    private DateTimePickerView endPicker;
    private Spinner alertSpinner;
    /**
     * Parallel to the spinner's items: the selected position indexes this array on save.
     */
    private int[] alertIntervals;
    /**
     * The start, in milliseconds, last set in the start picker; a start change is measured from
     * it.
     */
    private long shownStart;
    /**
     * Attached to the description field in onCreate; onSave stores nothing while it reports
     * invalid.
     */
    private final IValidator descriptionValidator = new EmptyFieldValidator();

    protected abstract String getPickerDescriptionIntentKey();

    protected abstract String getPickerLocationIntentKey();

    protected abstract String getDefaultDescription();

    protected abstract String getDefaultLocation();

    /**
     * Minutes from the start to the end set by setStartDate.
     */
    protected abstract int getAppointmentDefaultDuration();

    /**
     * Runs before the form is filled with the defaults.
     */
    protected abstract void startInitComponent();

    /**
     * Runs after the form is filled with the defaults.
     */
    protected abstract void endInitComponent();

    /**
     * The screen picking the entity the appointment is about, or null when there is none.
     */
    protected abstract Intent createPickerIntent();

    /**
     * Called after the description and location were copied from the picker's result, for anything
     * else the subclass reads from it.
     */
    protected abstract void onPickerResult(Intent data);

    /**
     * True makes onSave update reminders, set RESULT_OK and finish; false keeps the form open.
     */
    protected abstract Boolean saveAppointment(String location, String description, String notes, Date start, Date end, int alertInterval);

    /** Copies the form into the appointment: the description field is its subject, the notes its description. */
    protected void fillAppointment(String location, String description, String notes, Date start, Date end, int alertInterval) {
        // The instance the subclass stores, so getAppointment must return the same object each
        // time.
        Appointment appointment = getAppointment();
        appointment.setBegin(start);
        appointment.setEnd(end);
        appointment.setLocation(location);
        appointment.setDescription(notes);
        appointment.setSubject(description);
        appointment.setAlertInterval(alertInterval);
    }

    protected abstract AgendaAppointmentType getAppointmentType();

    protected abstract Appointment getAppointment();

    protected abstract String getDescriptionFieldCaption();

    /**
     * Chooses the alert item first selected in the spinner.
     */
    protected int getAlertInterval() {
        return getAppointment().getAlertInterval();
    }

    /**
     * The request status the appointment is saved with.
     */
    protected int RequestStatus() {
        // By default keeps the status the appointment already has; subclasses return a fixed one.
        return getAppointment().getRequestStatus();
    }

    /**
     * Empty hook, run last in onCreate.
     */
    protected void hideKeyboardIfRequired() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agenda_appointment_activity);
        // Read before startInitComponent so subclasses can use it there.
        eventId = AgendaIntentUtils.extractEventID(getIntent());

        descriptionEdit = findViewById(R.id.agendaDescriptionEdit);
        locationEdit = findViewById(R.id.agendaLocationEdit);
        notesEdit = findViewById(R.id.agendaNotesEdit);
        startPicker = new DateTimePickerView(findViewById(R.id.agendaStartDateTimePicker));
        endPicker = new DateTimePickerView(findViewById(R.id.agendaEndDateTimePicker));
        alertSpinner = findViewById(R.id.agendaAlertSpinner);
        descriptionValidator.attachView(descriptionEdit);

        // After the views exist but before the defaults are read, so state the subclass prepares
        // here, such as a default name or dates, is ready when getDefaultDescription and
        // getAppointmentDefaultDuration are called.
        startInitComponent();

        ((TextView) findViewById(R.id.agendaDescriptionCaption)).setText(getDescriptionFieldCaption());
        ((TextView) findViewById(R.id.agendaLocationCaption)).setText(ResourceUtils.INSTANCE.getLocalizedString("agenda_location_field"));
        ((TextView) findViewById(R.id.agendaStartCaption)).setText(ResourceUtils.INSTANCE.getLocalizedString("agenda_start_field"));
        ((TextView) findViewById(R.id.agendaEndCaption)).setText(ResourceUtils.INSTANCE.getLocalizedString("agenda_end_field"));
        ((TextView) findViewById(R.id.agendaAlertCaption)).setText(ResourceUtils.INSTANCE.getLocalizedString("agenda_alert_field"));
        ((TextView) findViewById(R.id.agendaNotesCaption)).setText(ResourceUtils.INSTANCE.getLocalizedString("agenda_notes_field"));
        descriptionEdit.setText(getDefaultDescription());
        locationEdit.setText(getDefaultLocation());
        initAlertSpinner();
        // A form opened by an activ'touch request starts at the request's date, others now.
        setStartDate(SQLiteQueryUtils.parseDateTime(getIntent().getStringExtra("activ_touch_request_info_date")));
        // Moving the start moves the end by as much, so the duration is kept.
        startPicker.setOnDateChangedListener(newValue -> {
            // Shifts the end by the start's change: start 10:00 and end 11:00, start moved to
            // 10:30, end becomes 11:30. shownStart is updated after, so the next move is measured
            // from the new start.
            endPicker.setDate(new Date(endPicker.getDate().getTime() + newValue.getTime() - shownStart), false);
            shownStart = newValue.getTime();
        });

        Button pickerButton = findViewById(R.id.agendaDescriptionPickerButton);
        // Each tap calls createPickerIntent again through showDescriptionPicker.
        pickerButton.setVisibility(createPickerIntent() == null ? View.GONE : View.VISIBLE);
        pickerButton.setOnClickListener(v -> showDescriptionPicker());
        Button saveButton = findViewById(R.id.agendaSaveButton);
        saveButton.setText(ResourceUtils.INSTANCE.getLocalizedString("agenda_save"));
        saveButton.setOnClickListener(v -> onSave());

        // Last, so a subclass can override the start and end set above.
        endInitComponent();
        hideKeyboardIfRequired();
    }

    private void initAlertSpinner() {
        // Interval values in minutes, one per spinner item in this order.
        alertIntervals = getResources().getIntArray(R.array.agenda_alert_intervals);
        List<String> captions = new ArrayList<>();
        int selection = 0;
        for (int i = 0; i < alertIntervals.length; i++) {
            // The NO_ALERT value gets the "none" caption; any other value is put into the
            // localized "minutes before" format, e.g. 15.
            captions.add(alertIntervals[i] == Appointment.NO_ALERT
                    ? ResourceUtils.INSTANCE.getLocalizedString("agenda_alert_none")
                    : String.format(ResourceUtils.INSTANCE.getLocalizedString("agenda_alert_minutes_before"), alertIntervals[i]));
            // The last matching interval wins; when none matches, the first item stays selected.
            if (alertIntervals[i] == getAlertInterval()) {
                selection = i;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, captions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        alertSpinner.setAdapter(adapter);
        alertSpinner.setSelection(selection);
    }

    private void onSave() {
        descriptionValidator.validate();
        if (!descriptionValidator.isValid()) {
            return;
        }
        Date start = startPicker.getDate();
        Date end = endPicker.getDate();
        // Set before saveAppointment so the subclass stores the appointment with it.
        getAppointment().setRequestStatus(RequestStatus());
        // An end before the start is replaced by the start: start 14:00 and end 13:00 save as
        // 14:00 to 14:00.
        if (saveAppointment(locationEdit.getText().toString(), descriptionEdit.getText().toString(),
                notesEdit.getText().toString(), start, end.before(start) ? start : end,
                alertIntervals[alertSpinner.getSelectedItemPosition()])) {
            // After the store, so the reminders take in the new appointment.
            AgendaService.updateAgendaReminders(this);
            setResult(RESULT_OK);
            // Only the extra's presence counts, not its value.
            if (getIntent().hasExtra("activ_touch_request_go_home")) {
                sendBroadcast(NavigationIntentFactory.buildGoToHomePageIntent(this));
            }
            finish();
        }
    }

    /**
     * Sets the start and, from it, the end: start plus getAppointmentDefaultDuration().
     */
    protected void setStartDate(Date date) {
        // The start is read back from the picker rather than taken from date, so shownStart and
        // the end match what the picker shows; with a 60-minute duration, 9:00 gives an end of
        // 10:00.
        startPicker.setDate(date, false);
        shownStart = startPicker.getDate().getTime();
        endPicker.setDate(new Date(shownStart + getAppointmentDefaultDuration() * MINUTE_IN_MILLIS), false);
    }

    protected void setEndDate(Date date) {
        endPicker.setDate(date, false);
    }

    protected void setNotes(String notes) {
        notesEdit.setText(notes);
    }

    /**
     * Locks both pickers for subclasses whose dates must not change.
     */
    protected void setDateReadOnly() {
        startPicker.setReadOnly(true);
        endPicker.setReadOnly(true);
    }

    protected void showDescriptionPicker() {
        startActivityForResult(createPickerIntent(), PICKER_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or one without data leaves the form as it was.
        if (requestCode == PICKER_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // Extras read under the subclass's keys, replacing both fields.
            descriptionEdit.setText(data.getStringExtra(getPickerDescriptionIntentKey()));
            locationEdit.setText(data.getStringExtra(getPickerLocationIntentKey()));
            onPickerResult(data);
        }
    }
}
