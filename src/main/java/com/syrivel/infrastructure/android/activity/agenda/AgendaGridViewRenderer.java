/*
 * Lays out one day of appointments on an AgendaGridView. setView and setAppointments only mark the
 * renderer dirty, and the work waits for the view's next global layout. At that point
 * prepareLayout sorts the appointments, moves day-long or multi-day ones into an all-day list and
 * places the rest in a VirtualTable with one row per minute. performLayout then turns each table
 * cell into a pixel rectangle and builds an AppointmentView there. A zoom change on the view
 * reruns performLayout alone, reusing the existing cells, and the optional LayoutListener is
 * called at the start of each phase.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.view.ViewTreeObserver;

import com.syrivel.domain.entity.AgendaDay;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.utils.VirtualTable;
import com.syrivel.infrastructure.android.utils.VirtualTableCell;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;

import timber.log.Timber;

public class AgendaGridViewRenderer implements ViewTreeObserver.OnGlobalLayoutListener {

	private static final int MINUTES_IN_A_DAY = 24 * 60;
	private static final int APPOINTMENT_PADDING = 1;

	// Orders by start time, longer appointments first when starting at the same minute
	private class AppointmentComparator implements Comparator<Appointment>
	{
		@Override
		public int compare(Appointment a1, Appointment a2) {
			// Only the hour and minute of the start are compared, so the date is ignored and equal
			// start times fall through to the duration check.
			int hh1 = a1.getBegin().getHours();
			int hh2 = a2.getBegin().getHours();
			
			if(hh1 != hh2){
				return a1.getBegin().getHours()<=a2.getBegin().getHours()? -1: 1;
			} else{
				int m1=a1.getBegin().getMinutes(); 
				int m2=a2.getBegin().getMinutes();
				if (m1!=m2)
					return a1.getBegin().getMinutes()<=a2.getBegin().getMinutes()? -1: 1;
				else {
					Long durationDiff =a1.getEnd().getTime()-a1.getBegin().getTime();
					Long durationDiff2=a2.getEnd().getTime()-a2.getBegin().getTime();
					
					return durationDiff2.compareTo(durationDiff);
				}
			}
		}

	}

	/**
	 * In minutes; shorter appointments are stretched to this both in their table span and in their
	 * drawn height.
	 */
	private int minAppointmentDurationSize = 60;
	private List<Appointment> appointments;
	private List<Appointment> allDayAppointments = new ArrayList<Appointment>();
	private AgendaDay day;
	private AgendaGridView gridView;
	/**
	 * performLayout reads each cell's getIndex as its column and its owner's getCellCount as the
	 * number of columns.
	 */
	private VirtualTable<Appointment> layoutTable = new VirtualTable<Appointment>(MINUTES_IN_A_DAY);
	/**
	 * Kept in insertion order, which is the index performLayout uses to pick an AppointmentView;
	 * all-day appointments take the views after these.
	 */
	private List<VirtualTableCell<Appointment>> appointmentCells = new ArrayList<VirtualTableCell<Appointment>>();
	private Boolean requireLayout = true;
	/**
	 * Only while this is true does prepareLayout re-sort and rebuild the table; otherwise the
	 * existing cells are reused.
	 */
	private Boolean appointmentsChanged = false;
	private LayoutListener layoutListener ;
	private ViewTreeObserver gridViewVTO;

	public AgendaGridViewRenderer(int minAppointmentDurationSize) 
	{
		this.minAppointmentDurationSize = minAppointmentDurationSize;
	}

	public AgendaGridView getGridView() {
		return gridView;
	}

	/**
	 * Unhooks from the previous view's observer, if it is still alive, and clears that view's zoom
	 * listener before hooking into the new view.
	 */
	public void setView(AgendaGridView gridView) {
		if(gridViewVTO != null && gridViewVTO.isAlive())
		{
			gridViewVTO.removeGlobalOnLayoutListener(this);
			gridViewVTO = null;
		}
		
		if(this.gridView != null)
		{
			this.gridView.setZoomListener(null);			
		}
		
		this.gridView = gridView;
		
		if(this.gridView != null)
		{
			gridViewVTO = gridView.getViewTreeObserver();
			gridViewVTO.addOnGlobalLayoutListener(this);
			
			gridView.setZoomListener(newZoomValue -> performLayout());
		}
		
		invalidate();
	}

	public AgendaDay getDay() {
		return day;
	}

	public void setDay(AgendaDay day) {
		this.day = day;
	}

	public void setLayoutListener(LayoutListener listener)
	{ 
		layoutListener =  listener; 
	}
	
	public Boolean getRequireLayout() {
		return requireLayout;
	}

	public void invalidate()
	{
		requireLayout = true;
	}

	public List<Appointment> getAppointments() {
		return appointments;
	}

	private void releaseCells()
	{
		layoutTable.releaseCells();
		appointmentCells.clear();
	}

	/**
	 * The list is kept as given, and prepareLayout sorts it in place.
	 */
	public void setAppointments(List<Appointment> appointments) {
		this.appointments = appointments;
		appointmentsChanged = true;
		invalidate();
	}

	private void prepareLayout()
	{

		if(layoutListener!= null) layoutListener.OnPrepareLayout(this);

		if(appointmentsChanged)
		{
			appointmentsChanged = false;
			Timber.d("prepareLayout : full");

			allDayAppointments.clear();

			Collections.sort(appointments, new AppointmentComparator());
			releaseCells();

			Calendar calendar = Calendar.getInstance();
			for(Appointment appointment : appointments)
			{
				// A 23:00 to 01:00 appointment lasts only 120 minutes but ends on another calendar
				// day, so it goes to the all-day list.
				if(appointment.getMinutesDuration()>=MINUTES_IN_A_DAY || (appointment.getEnd() != null && !DateUtils.isSameDay(appointment.getBegin(), appointment.getEnd())))
				{
					allDayAppointments.add(appointment);
				}
				else
				{
					int duration = appointment.getMinutesDuration();
					calendar.setTime(appointment.getBegin());

					// The row is the minute of the day and the span is one less than the stretched
					// duration: a 45-minute appointment at 09:30 with a 60-minute minimum goes in
					// at row 570 with 59.
					appointmentCells.add(layoutTable.addToRow(
							calendar.get(Calendar.HOUR_OF_DAY)*60+calendar.get(Calendar.MINUTE),
							appointment, 
							(duration<minAppointmentDurationSize?minAppointmentDurationSize:duration)-1));
				}
			}
		}

		if(gridView != null)
		{
			// Counts both timed and all-day appointments, since performLayout asks for views by
			// index across both lists.
			gridView.setAppointmentViewCount(appointments != null?appointments.size():0);
			gridView.setAllDayEventCount(allDayAppointments.size());
		}
	}

	/**
	 * With getRowHeight and getRowContentHeight both 100 and a 60-minute minimum, a 90-minute
	 * appointment at 09:15 has an offset of 25 and a first part of 100-25-1=74. That leaves 45
	 * minutes, so it ends up (int)(74+75)+1=150 pixels high.
	 */
	private void buildAppointmentIntoView(AppointmentView view, Appointment appointment, int column, int maxColumnCount)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(appointment.getBegin());

		int startMinutePixelOffset = (int)(gridView.getRowHeight()*(((double)appointment.getBegin().getMinutes())/60.0));
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minimumHeight = getMinimunHeight(hour, startMinutePixelOffset);
 		int durationLeft = getDurationLeft(calendar, appointment.getMinutesDuration());

		while(durationLeft>0)
		{
			if(durationLeft>=60)
			{
				minimumHeight += gridView.getRowHeight();
				durationLeft -= 60;
			}
			else
			{
				minimumHeight = (int)(minimumHeight + gridView.getRowHeight()*(durationLeft/60.0)) + APPOINTMENT_PADDING;
				durationLeft = 0;
			}
		}
		

		int height = minimumHeight;
		// With 300 content pixels and 3 columns, each width is 100-4=96, and column 2 starts at
		// the header width plus 1+200+2.
		int width = (gridView.getRowContentWidth(hour)/maxColumnCount)-APPOINTMENT_PADDING*(maxColumnCount+1);
		int left = gridView.getTableRowHeaderWidth()+APPOINTMENT_PADDING+(gridView.getRowContentWidth(hour)/maxColumnCount)*column+APPOINTMENT_PADDING*column;
		int top = 0;
		// One row per whole hour plus the minute offset and padding: 09:15 with 100-pixel rows
		// gives 900+25+1=926.
		int hourForHieghtCalc = appointment.getBegin().getHours();
		while (hourForHieghtCalc > 0)
		{
			top += gridView.getRowHeight();
			hourForHieghtCalc--;
		}
		top += (startMinutePixelOffset+APPOINTMENT_PADDING);
		
		view.buildInto(gridView.getMainFrame(), appointment, width, height , left, top);
	}

	private int getMinimunHeight(int hour, int startMinutePixelOffset)
	{
		return gridView.getRowContentHeight()*minAppointmentDurationSize/60 - startMinutePixelOffset - APPOINTMENT_PADDING;
	}

	/**
	 * The minutes left after the first window, which covers the minimum less the start minute: 90
	 * minutes at :15 with a 60 minimum leaves 90-45=45.
	 */
	private int getDurationLeft(Calendar calendar, int minutesApointementDuration)
	{
		int durationLeft = (minutesApointementDuration<minAppointmentDurationSize?minAppointmentDurationSize:minutesApointementDuration);
 		return durationLeft -(minAppointmentDurationSize-calendar.get(Calendar.MINUTE));
	}
	
	private void performLayout()
	{
		// Cleared first, so later global layouts skip the work until invalidate is called again.
		requireLayout = false;

		if(layoutListener!= null) layoutListener.OnPerformLayout(this);

		for(int i = 0; i!=appointmentCells.size(); i++)
		{
			VirtualTableCell<Appointment> appointmentCell = appointmentCells.get(i);
			buildAppointmentIntoView(gridView.getAppointmentView(i), appointmentCell.getValue(),
					appointmentCell.getIndex(), appointmentCell.getOwner().getCellCount());
		}


		for(int i = 0; i!=allDayAppointments.size(); i++)
		{
			// All-day views follow the timed ones. Each fills row 0's content width and one row's
			// content height inside its own holder, one pixel down.
			gridView.getAppointmentView(appointmentCells.size()+i).buildInto(
					gridView.getAllDayAppointmentHolder(i), 
					allDayAppointments.get(i), 
					gridView.getRowContentWidth(0), 
					gridView.getRowContentHeight(),
					0,
					APPOINTMENT_PADDING);
		}
		
		gridView.refreshNowMarkup();
	}

	@Override
	public void onGlobalLayout() {
		// prepareLayout must run first because performLayout reads the cells and the all-day list
		// that it fills.
		if(gridView != null && getRequireLayout())
		{
			prepareLayout();
			performLayout();
		}
	}
	public interface LayoutListener
	{
		void OnPrepareLayout(AgendaGridViewRenderer packer);
		void OnPerformLayout(AgendaGridViewRenderer packer);
	}

}
