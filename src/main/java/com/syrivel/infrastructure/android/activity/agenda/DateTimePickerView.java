/*
 * Drives a date field and a time field found in a given parent view, storing the chosen moment as
 * separate year, month, day, hour and minute fields. Tapping a field opens a date or time picker
 * dialog seeded from those fields. The picked value is written back, the text is refreshed and the
 * DateChangedListener is told. A picked date outside the optional minDate and maxDate is replaced
 * by that bound, while a picked time is not checked. getDate rebuilds a Date from the fields with
 * seconds and milliseconds zeroed.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.data.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.EventListener;
import java.util.GregorianCalendar;

public class DateTimePickerView extends LinearLayout {

	private TextView dateEdit;
	private TextView timeEdit;
	/**
	 * Holds the two fields; visibility set on this view is copied to it.
	 */
	private View parentView;
	private Boolean isReadOnly = false;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private Date minDate;
	private Date maxDate;
	private DateChangedListener listener;
	private final int DATE_DIALOG_ID = 1;
	private final int TIME_DIALOG_ID = 2;
	
	public interface DateChangedListener extends EventListener
	{
		void onDateChanged(Date newValue);
	}

	
	// Clamps the picked date to the [minDate, maxDate] range
	private final DatePickerDialog.OnDateSetListener dateSetListener =
		new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int yearSet, int monthOfYear,int dayOfMonth) {
			// The fields are set before getDate, so the bound check sees the new day with the kept
			// time. With minDate on the 5th at 10:00 and 09:00 kept, picking the 5th yields
			// minDate, including its 10:00.
			year = yearSet;
			month = monthOfYear;
			day = dayOfMonth;
			Date date = getDate();
			if(minDate != null && minDate.after(date))
			{
				// Passing false avoids a second notification, since the event fires once below for
				// every branch.
				setDate(minDate,false);
			} else if(maxDate != null && date.after(maxDate))
			{
				setDate(maxDate,false);
			} else{
				updateDateDisplay();
			}
			fireEventDateChanged();
		}
	};
	
	public void setOnDateChangedListener(DateChangedListener listener)
	{
		this.listener = listener;
	}
	
	private void fireEventDateChanged()
	{
		if(listener != null)
		{
			listener.onDateChanged(getDate());
		}
	}
	
	private final TimePickerDialog.OnTimeSetListener timeSetListener =
		new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minuteSet) {
			hour = hourOfDay;
			minute = minuteSet;
			updateStartTimeDisplay();
			fireEventDateChanged();
		}
	};
	
	private void initDefaultDate()
	{
		setDate(new Date());
	}
	
	/**
	 * initEditControls must come first, because setEnabled is where the two fields that setDate
	 * writes to get looked up.
	 */
	public DateTimePickerView(View view)
	{
		super(view.getContext());
		parentView = view;
		initEditControls();
		initDefaultDate();
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		parentView.setVisibility(visibility);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The fields are looked up again on every call.
		dateEdit = (TextView)parentView.findViewById(R.id.dateTimePickerEditDate);
		timeEdit = (TextView)parentView.findViewById(R.id.dateTimePickerEditTime);
		
		if(enabled)
		{
			
			dateEdit.setOnClickListener(view -> {
				if(!isReadOnly)
				{
					createDialog(DATE_DIALOG_ID).show();
				}
			});
			
			timeEdit.setOnClickListener(view -> {
				if(!isReadOnly)
				{
					createDialog(TIME_DIALOG_ID).show();
				}
			});
		} else{
			dateEdit.setOnClickListener(null);
			timeEdit.setOnClickListener(null);
		}
		
		dateEdit.setEnabled(enabled);
		timeEdit.setEnabled(enabled);
	}
	
	private void initEditControls() {
		setEnabled(true);
	}
	
	/**
	 * Starts from now and overwrites every field down to the millisecond, so equal fields give
	 * equal dates. Month is the zero-based Calendar month, as DatePickerDialog also uses.
	 */
	public Date getDate(){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY,hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}
	
	public void setDate(Date date)
	{
		setDate(date,true);
	}
	
	/**
	 * Splits the Date, read in the default time zone, into the five fields and refreshes both
	 * texts; the min and max bounds are not applied here.
	 */
	public void setDate(Date date, Boolean triggerListener)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		
		updateDateDisplay();
		updateStartTimeDisplay();
		if(triggerListener)
		{
			fireEventDateChanged();
		}
	}
	
	private void updateStartTimeDisplay() {
		timeEdit.setText(
			DateUtils.INSTANCE.formatHourMinute(new GregorianCalendar(
					year,
					month,
					day,
					hour,
					minute,0).getTime()));
	}
	
	private void updateDateDisplay() {
		dateEdit.setText(DateUtils.INSTANCE.formatShortDayShortMonth(new GregorianCalendar(
				year,
				month,
				day).getTime()));
	}
	
	/**
	 * Read-only also disables the fields, which removes their click listeners; the isReadOnly
	 * check inside those listeners still blocks the dialogs after a later setEnabled(true).
	 */
	public void setReadOnly(Boolean value)
	{
		isReadOnly = value;
		
		setEnabled(!value);
	}
	
	/**
	 * Dialogs open on the stored values, the time picker in 12-hour mode, and any other id gives
	 * null.
	 */
	public Dialog createDialog(int id){
		if(id==DATE_DIALOG_ID)
		{
			return new DatePickerDialog(ProgressDialogUtil.getDefaultDeviceTheme(getContext()),dateSetListener,year, month, day);
		}else if(id == TIME_DIALOG_ID)
		{
			return new TimePickerDialog(ProgressDialogUtil.getDefaultDeviceTheme(getContext()),timeSetListener,hour, minute, false);
		} else{
			return null;
		}
	}
	
	public Date getMinDate() {
		return minDate;
	}

	/**
	 * The bounds are applied only when a date is picked in the dialog.
	 */
	public void setMinDate(Date minDate) {
		this.minDate = minDate;
	}

	public Date getMaxDate() {
		return maxDate;
	}

	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
	}

}
