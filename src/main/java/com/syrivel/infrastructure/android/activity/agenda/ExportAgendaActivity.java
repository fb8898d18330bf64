package com.syrivel.infrastructure.android.activity.agenda;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.utils.DateUtils;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.android.view.utils.FragmentUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
* Handle the export of the user's appointments to the android calendar
*
* */
public class ExportAgendaActivity extends FragmentActivity {

    /**
     * Export mode for conflicting appointments. ALWAYS_PROMPT is the starting value for each run;
     * the other three are stored only when the user ticks "apply to all" in the conflict dialog,
     * after which no further dialog is shown.
     */
    private enum UserChoice {
        REPLACE_ALL,
        COPY_ALL,
        SKIP_ALL,
        ALWAYS_PROMPT,
    }

    /**
     * Codes returned by getRecordStatus alongside real event ids: -1 means no calendar instance
     * with the same title, calendar, start and end; 0 means such an instance exists with equal
     * location and description; any other value is the id of the differing event.
     */
    private static final class RecordStatus {
        static int NOT_FOUND = -1;
        static int EXACT_MATCH = 0;
    }

    // Projection array. Creating indices for this array instead of doing dynamic lookups improves
    // performance.
    public final static String[] EVENT_PROJECTION = new String[]{
            CalendarContract.Calendars._ID,                           // 0
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,         // 1
            CalendarContract.Calendars.CALENDAR_COLOR,                // 2
            CalendarContract.Calendars.OWNER_ACCOUNT,                 // 3
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,         // 4
            CalendarContract.Calendars.ACCOUNT_TYPE                   // 5
    };

    /**
     * getRecordStatus reads these columns by position (0 event id, 1 location, 2 description), so
     * reordering this array changes what it compares.
     */
    public final static String[] INSTANCE_PROJECTION = new String[]{
            CalendarContract.Instances.EVENT_ID,                        // 0
            CalendarContract.Instances.EVENT_LOCATION,                  // 1
            CalendarContract.Instances.DESCRIPTION                      // 2
    };

    /**
     * These indexes must match the column order of EVENT_PROJECTION.
     */
    private static final int PROJECTION_ID_INDEX = 0;
    private static final int PROJECTION_DISPLAY_NAME_INDEX = 1;
    private static final int PROJECTION_COLOR_INDEX = 2;
    private static final int PROJECTION_OWNER_ACCOUNT_INDEX = 3;
    private static final int PROJECTION_ACCOUNT_TYPE = 5;
    /**
     * The permission callback indexes grantResults[0] and [1], so this array must keep exactly two
     * entries, and both must be granted.
     */
    private static final String[] permissionList = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    /**
     * Column names of the appointments query result read in getUserAppointments.
     */
    public static final String ALERT_INTERVAL = "alert_interval";
    public static final String DESCRIPTION = "description";
    public static final String BEGIN = "begin";
    public static final String END = "end";
    public static final String SUBJECT = "subject";
    public static final String LOCAL = "local";

    List<Appointment> userAppointments;
    /**
     * The export pauses while the conflict dialog is open, so its progress lives in fields rather
     * than locals; the dismiss listener resumes from them.
     */
    private int currentAppointmentIndex;
    private int processedAppointmentsCount;
    private int skippedAppointmentsCount;
    private int dialogReplaceId;
    private int dialogCopyId;
    private UserChoice savedUserChoice;
    private View dialogContentView;
    private TextView dialogAppointmentDateView;
    private TextView dialogAppointmentTitleView;
    private CheckBox dialogCheckboxView;
    private RadioGroup dialogChoiceGroup;
    private boolean stopExport;
    private boolean safeToUseFragmentManager = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginDSL.login(this, new LoginListener() {
            @Override
            public void onSuccess() {
                // Export does not start here; onResume starts it, after login has succeeded.
                safeToUseFragmentManager = true;
            }

            @Override
            public void onError() {
                // Posted to the UI thread so finish() runs there whichever thread reports the
                // error.
                runOnUiThread(() -> finish());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (safeToUseFragmentManager) {
            // Cleared before the request, so resumes triggered by the permission dialog itself do
            // not start a second request or export.
            safeToUseFragmentManager = false;
            requestCalendarPermissionAndExportData();
        }
    }

    private void requestCalendarPermissionAndExportData() {
        FragmentUtils.requestPermissionsResult(this, permissionList, 106,
                (requestCode, permissions, grantResults) -> {
                    // 106 must match the code passed above. The length check guards the two
                    // indexes; a shorter result, such as from an interrupted request, counts as a
                    // denial and closes the activity.
                    if (requestCode == 106 &&
                            grantResults.length == permissionList.length &&
                            grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                            grantResults[1] == PackageManager.PERMISSION_GRANTED){
                        buildView();
                    } else {
                        Toaster.newFailedMessage(getApplicationContext(),
                                ResourceUtils.INSTANCE.getLocalizedString("agenda_calendar_permission_denied")
                        ).show();
                        finish();
                    }
                });
    }

    private void buildView() {
        // Only calendars the user owns are offered; with none, nothing can be written, so the
        // activity closes.
        ArrayList<ListCalendarEntity> suitableCalendars = loadCalendars(ExportAgendaActivity.this);
        if (suitableCalendars.size() == 0) {
            Toaster.newFailedMessage(getApplicationContext(),
                    ResourceUtils.INSTANCE.getLocalizedString("agenda_calendar_permission_empty")
            ).show();
            finish();
        } else {
            userAppointments = getUserAppointments();
            if (userAppointments.size() > 0) {
                // ask user what calendar to put the entries into
                View view = LayoutInflater.from(ExportAgendaActivity.this).inflate(R.layout.export_agenda_select_calendar_layout, null);
                AlertDialog.Builder dialogBuilder = DialogBuilderFactory.newAlertDialogBuilder(ExportAgendaActivity.this)
                        .setTitle(ResourceUtils.INSTANCE.getLocalizedString("export_agenda_select_calendar_title"))
                        .setView(view)
                        .setNegativeButton(android.R.string.cancel, (dialog, whichButton) -> {
                            dialog.dismiss();
                            finish();
                        });

                ListCalendarAdapter adapter = new ListCalendarAdapter(ExportAgendaActivity.this, suitableCalendars);
                final ListView calendarListView = view.findViewById(R.id.agenda_export_calendar_listview);
                calendarListView.setAdapter(adapter);
                final AlertDialog dialog = dialogBuilder.create();
                // position indexes suitableCalendars directly because the adapter was built from
                // that same list. The picker is dismissed before export so a conflict dialog can
                // open in its place.
                calendarListView.setOnItemClickListener((parent, view1, position, id) -> {
                    // close dialog window
                    dialog.dismiss();
                    exportAgenda(suitableCalendars.get(position).getId());
                });
                dialog.show();
            } else {
                Toaster.newFailedMessage(this, ResourceUtils.INSTANCE.getLocalizedString("export_agenda_no_appointments")
                ).show();
                finish();
            }
        }
    }

    // Fetch a list of all calendars synced with the device, their display names and whether the
    // user has the access admin privileges for that calendar.
    private ArrayList<ListCalendarEntity> loadCalendars(Context context) {
        final ArrayList<ListCalendarEntity> calendars = new ArrayList<>();
        final ContentResolver contentResolver = context.getContentResolver();

        // Submit the Query and get a Cursor object back.
        Cursor cur = contentResolver.query(CalendarContract.Calendars.CONTENT_URI,
                EVENT_PROJECTION, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + "=" + CalendarContract.Calendars.CAL_ACCESS_OWNER, null,
                CalendarContract.Calendars._ID + " ASC");
        // Use the cursor to step through the returned records
        if (cur != null) {
            while (cur.moveToNext()) {
                long calID = cur.getLong(PROJECTION_ID_INDEX);
                String displayName = cur.getString(PROJECTION_DISPLAY_NAME_INDEX);
                Integer color = fixNullColor(cur);
                boolean isLocal = cur.getString(PROJECTION_ACCOUNT_TYPE).equals(CalendarContract.ACCOUNT_TYPE_LOCAL);

                // set calendar owner if not a local one
                String calendarOwner = "";
                // The owner account is shown as a second caption, and blanked when equal to the
                // display name so the same text is not shown twice.
                if (!isLocal) {
                    calendarOwner = cur.getString(PROJECTION_OWNER_ACCOUNT_INDEX);
                    if (calendarOwner.equals(displayName)) {
                        calendarOwner = "";
                    }
                }

                calendars.add(new ListCalendarEntity(calID, displayName, calendarOwner, color));
            }
            cur.close();
        }
        return calendars;
    }

    // Fix occasional crash caused by getString returning null
    private Integer fixNullColor(Cursor cur) {
        // The colour is read as text. A decimal value such as "-16776961" parses to 0xFF0000FF;
        // null or non-numeric text falls back to R.color.orange.
        String colorCode = cur.getString(PROJECTION_COLOR_INDEX);
        int color;
        try {
            color = Integer.parseInt(colorCode);
        } catch (Exception e) {
            // replace the broken color with orange
            color = ContextCompat.getColor(ExportAgendaActivity.this, R.color.orange);
        }
        return color;
    }

    // This method creates one or more appointments in the chosen calendar
    private void exportAgenda(final long calendarID) {
        // export() resumes from these fields rather than from parameters, so a new run must reset
        // them first.
        currentAppointmentIndex = 0;
        processedAppointmentsCount = 0;
        savedUserChoice = UserChoice.ALWAYS_PROMPT;
        stopExport = false;
        final String timezoneId = getTimeZone();
        export(calendarID, timezoneId);
    }

    private String getTimeZone() {
        SQLiteQuery getTimeZoneQuery = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(this, R.string.sql_req_get_timezone);
        return getTimeZoneQuery.execForString();
    }

    // returns date for given no timezone 'gmt date'
    private Date formatDate(String gmtDate, String timezoneID) {
        // The string is wall-clock time in timezoneID, not UTC. An unknown id makes TimeZone fall
        // back to GMT, and unparseable text becomes the current time instead of failing.
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TimeZone timeZone = TimeZone.getTimeZone(timezoneID);
        utcFormat.setTimeZone(timeZone);
        Date date;
        try {
            date = utcFormat.parse(gmtDate);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    private List<Appointment> getUserAppointments() {
        SQLiteQuery appointmentsQuery = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(this, R.string.sql_req_list_appointments);
        List<Appointment> appointments = new ArrayList<>();

        Cursor cursor = appointmentsQuery.execForCursor();
        // Queried once and shared by every row's begin and end.
        final String timezoneId = getTimeZone();

        while (cursor.moveToNext()) {
            final String beginDateString = SQLiteQueryUtils.getString(cursor, BEGIN, "");
            final String endDateString = SQLiteQueryUtils.getString(cursor, END, "");
            if (TextUtils.isEmpty(beginDateString) || TextUtils.isEmpty(endDateString)) continue; // discard appointments without proper dates

            Appointment appointment = new Appointment();
            appointment.setBegin(formatDate(beginDateString, timezoneId));
            appointment.setEnd(formatDate(endDateString, timezoneId));
            appointment.setSubject(SQLiteQueryUtils.getString(cursor, SUBJECT, ""));
            appointment.setLocation(SQLiteQueryUtils.getString(cursor, LOCAL, ""));
            appointment.setDescription(SQLiteQueryUtils.getString(cursor, DESCRIPTION, ""));
            appointment.setAlertInterval(SQLiteQueryUtils.getInt(cursor, ALERT_INTERVAL));
            appointments.add(appointment);
        }
        cursor.close();
        return appointments;
    }

    // processes each appointment in turn
    // stops when a user input is needed - processing resumes once the conflict dialog is dismissed
    private void export(final long calendarID, final String timezoneId) {
        // Runs until the list is done or a conflict needs the user. On a break the index is not
        // advanced; the dialog's dismiss listener advances it by one and calls back in here.
        while (currentAppointmentIndex < userAppointments.size()) {
            // get the appointment at the current position
            final Appointment currentAppointment = userAppointments.get(currentAppointmentIndex);
            // try load from calendar
            int recordID = getRecordStatus(calendarID, currentAppointment);
            // there is no corresponding appointment in the calendar so add it
            if (recordID == RecordStatus.NOT_FOUND) {
                // An exact match needs no write and is not counted as processed or skipped.
                addCalendarEntry(calendarID, currentAppointment);
            } else if (recordID != RecordStatus.EXACT_MATCH) {
                // corresponding appointment exists so ask user what to do with it
                if (savedUserChoice == UserChoice.ALWAYS_PROMPT) {
                    askUserToResolveConflict(calendarID, timezoneId, currentAppointment, recordID);
                    break;
                } else {
                    if (savedUserChoice == UserChoice.REPLACE_ALL) {
                        updateCalendarEntry(recordID, currentAppointment);
                    } else if (savedUserChoice == UserChoice.COPY_ALL) {
                        addCalendarEntry(calendarID, currentAppointment);
                    } else if (savedUserChoice == UserChoice.SKIP_ALL) {
                        skippedAppointmentsCount += 1;
                    }
                }
            }
            // step to next appointment
            currentAppointmentIndex++;
        }
        // False after a break for the dialog, so results appear only once, when the last
        // appointment is handled.
        if (currentAppointmentIndex == userAppointments.size()) {
            displayResults();
        }
    }

    // this method informs us if an exact match exists in the calendar between the passed in appointment and the calendar
    // if there is an identical entry then return this with no action
    // if an appointment with the same start and enddate exists including the subject, but some of the record data is different then return it
    // otherwise there is no matching appointment
    // return any corresponding appointments
    // returns matching record id, zero (0) means perfect match, -1 means not found at all and positive value means corresponding record found but not an exact match
    private int getRecordStatus(final long calendarID, final Appointment appointment) {
        // set default return value to display no corresponding record has been found
        int recordID = RecordStatus.NOT_FOUND;
        // ask calendar db for a matching appointment
        Cursor cursor = getCursor(calendarID, appointment);
        if (cursor != null) {
            // With several matching instances the last row decides the result, so one differing
            // copy can turn an exact match into a conflict.
            while (cursor.moveToNext()) {
                // corresponding record/s found
                // a match exists if the beginDate, endDate and subject match (otherwise there was no Cursor can could be returned!)
                // assume record exists and has been amended at the source
                // identical record remains at default value of int 0
                if (TextUtils.equals(cursor.isNull(1) ? "" : cursor.getString(1), appointment.getLocation())
                        && TextUtils.equals(cursor.isNull(2) ? "" : cursor.getString(2), appointment.getDescription())) {
                    recordID = RecordStatus.EXACT_MATCH;
                } else {
                    // record got amended, or was a copy to begin with
                    recordID = cursor.getInt(0);
                }
            }
            // close cursor to prevent memory leaks
            cursor.close();
        }
        return recordID;
    }

    private void askUserToResolveConflict(final long calendarID, final String timezoneID, final Appointment currentAppointment, final int recordID) {
        initDialogControls();

        // generate string representing the start date
        String appointmentDate = DateUtils.INSTANCE.formatShortDayShortMonth(currentAppointment.getBegin());
        String startHour = DateUtils.INSTANCE.formatHourMinute(currentAppointment.getBegin());
        String endHour = DateUtils.INSTANCE.formatHourMinute(currentAppointment.getEnd());

        // add content into view and open the dialog
        dialogAppointmentTitleView.setText(currentAppointment.getSubject());
        dialogAppointmentDateView.setText(String.format(ResourceUtils.INSTANCE.getLocalizedString("export_agenda_user_conflict_date"), appointmentDate, startHour, endHour));

        // Dismiss runs after either button and also on cancel. A cancelled dialog writes and
        // counts nothing for this appointment, then export moves on to the next one.
        AlertDialog.Builder dialogBuilder = DialogBuilderFactory.newAlertDialogBuilder(ExportAgendaActivity.this)
                .setTitle(ResourceUtils.INSTANCE.getLocalizedString("export_agenda_user_conflict_title"))
                .setView(dialogContentView)
                .setPositiveButton(ResourceUtils.INSTANCE.getLocalizedString("continueButton"), (dialog, whichButton) -> {
                    // user fully authorises the export of the current appointment
                    // determine what course of action the user wants for this particular/reoccurring appointment
                    int checkedRadioButtonID = dialogChoiceGroup.getCheckedRadioButtonId();
                    boolean applyToAll = dialogCheckboxView.isChecked();

                    // Any other state, including no radio button checked (-1), is treated as skip.
                    // Selections stay set between conflicts because the same view is reused.
                    if (checkedRadioButtonID == dialogReplaceId) {
                        // replace calendar entry
                        updateCalendarEntry(recordID, currentAppointment);
                        // set user choice to replace
                        if (applyToAll) {
                            savedUserChoice = UserChoice.REPLACE_ALL;
                        }
                    } else if (checkedRadioButtonID == dialogCopyId) {
                        // copy calendar entry
                        addCalendarEntry(calendarID, currentAppointment);
                        // set user choice to copy
                        if (applyToAll) {
                            savedUserChoice = UserChoice.COPY_ALL;
                        }
                    } else {
                        // skip updating the record
                        skippedAppointmentsCount += 1;
                        if (applyToAll) {
                            savedUserChoice = UserChoice.SKIP_ALL;
                        }
                    }
                })
                .setNegativeButton(ResourceUtils.INSTANCE.getLocalizedString("export_agenda_stop_button"), (dialog, whichButton) -> {
                    // Set before finish() so the dismiss listener that follows does not resume the
                    // export.
                    stopExport = true;
                    finish();
                })
                .setOnDismissListener(dialogInterface -> {
                    if (!stopExport) {
                        // continue processing other appointments
                        // kick it off it again after dialog window has popped
                        currentAppointmentIndex += 1;
                        export(calendarID, timezoneID);
                    }
                });
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * The dialog content is inflated once and reused for every conflict.
     */
    private void initDialogControls() {
        // if user edit dialog doesn't exist prep the view and cache the widgets
        if (dialogContentView == null) {
            Context context = ProgressDialogUtil.getDefaultDeviceTheme(this);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialogContentView = inflater.inflate(R.layout.export_agenda_activity_layout, null);

            // set the title
            TextView title = dialogContentView.findViewById(R.id.agenda_export_user_choice_title);
            title.setText(ResourceUtils.INSTANCE.getLocalizedString("export_agenda_user_choice_title"));

            // set conflicting appointment date
            dialogAppointmentDateView = dialogContentView.findViewById(R.id.agenda_export_appointment_date);
            // set conflicting appointment subject
            dialogAppointmentTitleView = dialogContentView.findViewById(R.id.agenda_export_appointment_subject);
            // set checkbox
            dialogCheckboxView = dialogContentView.findViewById(R.id.agenda_export_choice_apply_to_all);
            dialogCheckboxView.setText(ResourceUtils.INSTANCE.getLocalizedString("export_agenda_choice_apply_to_all"));
            // set the radio group
            dialogChoiceGroup = dialogContentView.findViewById(R.id.agenda_export_user_action_group);
            // set overwrite text
            TextView overwriteView = dialogContentView.findViewById(R.id.agenda_export_choice_overwrite);
            overwriteView.setText(ResourceUtils.INSTANCE.getLocalizedString("export_agenda_choice_overwrite"));
            dialogReplaceId = overwriteView.getId();
            // set make copy text
            TextView makeCopyView = dialogContentView.findViewById(R.id.agenda_export_choice_make_copy);
            makeCopyView.setText(ResourceUtils.INSTANCE.getLocalizedString("export_agenda_choice_make_copy"));
            dialogCopyId = makeCopyView.getId();
            // set skip entry text
            TextView skipEntryView = dialogContentView.findViewById(R.id.agenda_export_choice_skip);
            skipEntryView.setText(ResourceUtils.INSTANCE.getLocalizedString("export_agenda_choice_skip"));
        }

        // prep the view for use again
        // remove the dialogview from its parent
        ViewGroup parentViewGroup = ((ViewGroup) dialogContentView.getParent());
        // A view still attached to the previous dialog cannot be added to a new parent, because
        // Android throws IllegalStateException; it is detached first.
        if (parentViewGroup != null) {
            parentViewGroup.removeView(dialogContentView);
        }
    }

    // return a cursor containing any matching appointments in the given calendarID
    private Cursor getCursor(final long calendarID, final Appointment appointment) {
        // note the time here is expressed in Java format which is in milliseconds since the epoch
        long startTime = appointment.getBegin().getTime();
        long endTime = appointment.getEnd().getTime();

        String whereClause = "((" + CalendarContract.Instances.TITLE + " = ?) AND (" + CalendarContract.Instances.CALENDAR_ID + " = ?) AND (" +
                CalendarContract.Instances.DTSTART + " = ?) AND (" + CalendarContract.Instances.DTEND + " = ?))";
        // Values are bound through "?" placeholders, so subject text is never parsed as SQL.
        String[] selectionArgs = new String[]{appointment.getSubject(), Long.toString(calendarID), Long.toString(appointment.getBegin().getTime()), Long.toString(appointment.getEnd().getTime())};
        Cursor cursor;
        Uri.Builder builder;
        // The Instances URI must carry a begin and end time. It returns instances overlapping that
        // range, and the where clause then narrows them to an exact title, calendar, start and
        // end.
        builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, startTime);
        ContentUris.appendId(builder, endTime);
        ContentResolver calendarResolver = getContentResolver();
        cursor = calendarResolver.query(builder.build(), INSTANCE_PROJECTION, whereClause, selectionArgs, null);
        return cursor;
    }

    private void addCalendarEntry(final long calendarID, final Appointment appointment) {
        long startTime = appointment.getBegin().getTime();
        long endTime = appointment.getEnd().getTime();

        ContentResolver cr = getContentResolver();
        ContentValues value = new ContentValues();

        value.put(CalendarContract.Events.DTSTART, startTime);
        value.put(CalendarContract.Events.DTEND, endTime);
        value.put(CalendarContract.Events.TITLE, appointment.getSubject());
        value.put(CalendarContract.Events.EVENT_LOCATION, appointment.getLocation());
        value.put(CalendarContract.Events.DESCRIPTION, appointment.getDescription());
        value.put(CalendarContract.Events.CALENDAR_ID, calendarID);
        // DTSTART and DTEND are absolute milliseconds; the device time zone is only stored as the
        // event's zone.
        value.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        // appointments are single entry and not part of some corporate wide meeting thing
        cr.insert(CalendarContract.Events.CONTENT_URI, value);
        // Counted whether or not insert returns a row.
        processedAppointmentsCount++;
    }

    /**
     * Only location and description are written, since title, start and end already matched during
     * the lookup. rowID is an event id taken from Instances.EVENT_ID, so the Events URI applies.
     */
    private void updateCalendarEntry(final int rowID, final Appointment appointment) {
        // update the record id with any information from the appointment that may have been amended (though assume key values remain the same)
        ContentValues values = new ContentValues();

        values.put(CalendarContract.Instances.EVENT_LOCATION, appointment.getLocation());
        values.put(CalendarContract.Instances.DESCRIPTION, appointment.getDescription());

        Uri updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, rowID);
        this.getContentResolver().update(updateUri, values, null, null);
        processedAppointmentsCount++;
    }

    private void displayResults() {
        String infoMsg;
        // Any write takes precedence. The skip message appears only when nothing was written and
        // something was skipped; otherwise every appointment was already an exact match.
        if (processedAppointmentsCount > 0) {
            infoMsg = String.format(ResourceUtils.INSTANCE.getLocalizedString("export_agenda_appointments_processed_msg"), processedAppointmentsCount);
        } else if (processedAppointmentsCount == 0 && skippedAppointmentsCount > 0) {
            infoMsg = ResourceUtils.INSTANCE.getLocalizedString("export_agenda_skip_update_msg");
        } else {
            infoMsg = ResourceUtils.INSTANCE.getLocalizedString("export_agenda_no_update_msg");
        }
        Toaster.newInfoToast(getApplicationContext(), infoMsg).show();
        finish();
    }
}
