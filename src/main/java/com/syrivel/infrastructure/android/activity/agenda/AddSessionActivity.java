/*
 * Adds an agenda appointment tied to a conference session by filling the hooks of
 * AgendaAbstractAppointmentActivity. When eventId is non-empty, startInitComponent loads that
 * session, which then supplies the default description, location, start date and duration;
 * otherwise endInitComponent opens the session picker straight away. A pick sets the start, end
 * and target id and redraws an optional warning in the top extra-information layout.
 * saveAppointment copies the form values into the one shared appointment and passes it to
 * AgendaDataProvider.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.SessionService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.Session;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.domain.entity.userdata.Appointment.AgendaAppointmentType;
import com.syrivel.infrastructure.android.activity.SessionSelectorActivity;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.Date;

public class AddSessionActivity extends AgendaAbstractAppointmentActivity {
	
	/**
	 * Session loaded from eventId; stays null when eventId is empty or no session has that id, and
	 * the defaults below fall back accordingly.
	 */
	private Session defaultSession;
	
    /**
     * One appointment per screen: its target id and type are set when a session is loaded or
     * picked, and the remaining fields on save.
     */
    private Appointment appointment = new Appointment();
	
	@Override
	protected String getPickerDescriptionIntentKey() {
        return "sessionName";
    }

    @Override
    protected String getPickerLocationIntentKey() {
        return "location";
    }
    
    @Override
	protected String getDefaultDescription() {
		// Returns null when there is no session, whereas the location default below returns an
		// empty string.
		return defaultSession == null ?null:defaultSession.getName();
	}

	@Override
	protected String getDefaultLocation() {
		return (defaultSession == null)? "": defaultSession.getLocation();
	}

	@Override
	protected int getAlertInterval() {
		return appointment.getAlertInterval();
	}

	@Override
	protected int getAppointmentDefaultDuration() {
		if(defaultSession != null && defaultSession.getStart() != null && defaultSession.getEnd() != null){
			// Each time is floored to whole minutes before subtracting, so a start of 10:00:59 and
			// an end of 10:45:00 give 45.
			return (int) ((defaultSession.getEnd().getTime()/60000) - (defaultSession.getStart().getTime()/60000));
		}
		// Returns 0 when the session or either of its bounds is missing.
		return 0;
	}

	@Override
	protected int RequestStatus() {
		return appointment.getRequestStatus();
	}

	@Override
	protected void startInitComponent() {
		// An empty eventId means no session was preselected, so the lookup is skipped and
		// defaultSession stays null.
		if (!"".equals(eventId)) {
			defaultSession = SessionService.getSessionByID(getBaseContext(), eventId);
			if (defaultSession != null) {
				setOpenViewDetailsParameter(defaultSession.getId());
			}
		}
	}
	
	private void setOpenViewDetailsParameter(int sessionID) {
		appointment.setTargetID(sessionID);
		appointment.setType(AgendaAppointmentType.SESSION);
	}

	@Override
	protected Intent createPickerIntent() {
		Intent intent = new Intent(this, SessionSelectorActivity.class);
        Bundle extra = getIntent().getExtras();
        String dateFilter = "";
        if (extra.containsKey("dateFilter")) {
            dateFilter = extra.getString("dateFilter");
        }
        // The filter is forwarded only when non-empty, so the selector otherwise receives no
        // filter extra.
        if (StringUtils.isNotNullAndNotEmpty(dateFilter)) {
            intent.putExtra("filter", dateFilter);
        }
		return intent;
	}

	@Override
    protected Boolean saveAppointment(String location, String description, String notes, Date start, Date end, int alertInterval) { 
		appointment.setBegin(start);
		appointment.setEnd(end);
		appointment.setLocation(location);
		// The notes field becomes the appointment description, and the picker description becomes
		// its subject.
		appointment.setDescription(notes);
		appointment.setSubject(description);
		appointment.setType(getAppointmentType());
		appointment.setAlertInterval(alertInterval);
		AgendaDataProvider.addAppointement(this, appointment);
		return true;
	}

	@Override
	protected void onPickerResult(Intent data) {
		setStartDate((Date)data.getSerializableExtra("startDate"));
		setEndDate((Date)data.getSerializableExtra("endDate"));
		// The id defaults to 0 when the result carries none, and that 0 then becomes both the
		// target id and eventId.
		int contentId = data.getIntExtra("id", 0);
		setOpenViewDetailsParameter(contentId);
		// Keeps eventId in step with the picked session as a decimal string.
		eventId = Integer.toString(contentId);
		refreshWarningMessage();
	}
    
    private void refreshWarningMessage() {
        // A picked target id takes precedence over the preloaded session's id; when neither exists
        // the id is null and no warning is shown.
        Integer sessionId =
                appointment.getTargetID() == null ? (defaultSession == null ? null : defaultSession.getId()) : appointment
                        .getTargetID();
        LinearLayout layoutExtraInformation =
                (LinearLayout) findViewById(R.id.topExtraInformationLayout);
        // Cleared on every call so that repeated picks do not stack warning views.
        layoutExtraInformation.removeAllViews();
        if (sessionId != null && AgendaDataProvider.isSessionNeedWarning(this, sessionId)) {
            LayoutInflater.from(this).inflate(R.layout.agenda_session_appointment_extra,
                    layoutExtraInformation);
            String warningMessage =
                    SQLiteQueryFactory.buildShowDataQueryWithNoParameter(this,
                            R.string.sql_req_paid_session_warning_message).execForString();
            // When the query returns empty text, the whole layout is hidden even though the
            // session needs a warning.
            if (TextUtils.isEmpty(warningMessage)) {
                layoutExtraInformation.setVisibility(View.GONE);
            } else {
                TextView wariningMessageTextView =
                        (TextView) layoutExtraInformation
                                .findViewById(R.id.sessionAppointmentExtraText);
                wariningMessageTextView.setText(warningMessage);
                layoutExtraInformation.setVisibility(View.VISIBLE);
            }
        }
    }

	@Override
	protected void endInitComponent() {
        // The dates come from the session, so the user cannot edit them.
        setDateReadOnly();
		if(null != defaultSession) {
			setStartDate(defaultSession.getStart());
		}else{
			// With no preselected session the picker opens immediately, so that a session gets
			// chosen.
			showDescriptionPicker();
		}
        refreshWarningMessage();
	}

	@Override
	protected AgendaAppointmentType getAppointmentType() {
		return AgendaAppointmentType.SESSION;
	}

	@Override
	protected Appointment getAppointment() {
		return appointment;
	}

	@Override
	protected String getDescriptionFieldCaption() {
		return ResourceUtils.INSTANCE.getLocalizedString("agenda_description_field_session");
	}
	
	@Override
	protected void hideKeyboardIfRequired(){
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		storePageInHistory(false);
	}
}
