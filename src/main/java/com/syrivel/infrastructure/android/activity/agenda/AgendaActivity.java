/*
 * onCreate turns the days from NewAgendaDataProvider into tabs, preselects today's tab and wires
 * the mode, add and export buttons. onResume reloads the appointments from AgendaDataProvider,
 * sorts them by begin, redraws the grid for the selected day and rebuilds the list, so changes
 * made on other screens show on return. selectedDay is shared by the tab listener and onResume,
 * keeping the chosen day across returns. The grid is filled by an AgendaGridViewRenderer given the
 * day and its appointments.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentActivity;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.utils.DateUtils;
import com.syrivel.domain.entity.AgendaDay;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.dataprovider.AgendaDataProvider;
import com.syrivel.infrastructure.android.dataprovider.NewAgendaDataProvider;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The personal agenda: the show's days as tabs, the appointments of the selected day placed by
 * time on a grid, or all appointments as a list by day. Tapping an appointment opens it.
 */
public class AgendaActivity extends AbstractFragmentActivity {

    private static final int MIN_APPOINTMENT_DURATION = 30;

    private final AgendaGridViewRenderer renderer = new AgendaGridViewRenderer(MIN_APPOINTMENT_DURATION);
    private List<AgendaDay> days;
    private List<Appointment> appointments = new ArrayList<>();
    private AgendaGridView gridView;
    private TabLayout dayTabs;
    private View gridScroll;
    private View listScroll;
    private LinearLayout listLayout;
    private Button modeButton;
    /**
     * Index into days and the tabs; stays 0 when no day is today.
     */
    private int selectedDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agenda_activity);
        gridView = findViewById(R.id.agendaGridView);
        gridScroll = findViewById(R.id.agendaGridScroll);
        listScroll = findViewById(R.id.agendaListScroll);
        listLayout = findViewById(R.id.agendaListLayout);
        dayTabs = findViewById(R.id.agendaDayTabs);
        renderer.setView(gridView);

        days = NewAgendaDataProvider.getDays();
        for (int i = 0; i < days.size(); i++) {
            AgendaDay day = days.get(i);
            // Added without selecting, so no listener runs here; onResume selects the tab.
            dayTabs.addTab(dayTabs.newTab().setText(day.dayCaption != null ? day.dayCaption
                    : DateUtils.INSTANCE.formatShortDayShortMonth(day.date)), false);
            // When several days match today, the last one is chosen.
            if (org.apache.commons.lang.time.DateUtils.isSameDay(day.date, new Date())) {
                selectedDay = i;
            }
        }
        dayTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedDay = tab.getPosition();
                showSelectedDay();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        modeButton = findViewById(R.id.agendaModeButton);
        // Toggles from the list's current visibility.
        modeButton.setOnClickListener(v -> setListMode(listScroll.getVisibility() != View.VISIBLE));
        Button addButton = findViewById(R.id.agendaAddButton);
        addButton.setText(ResourceUtils.INSTANCE.getLocalizedString("agenda_add_appointment"));
        addButton.setOnClickListener(v -> sendBroadcast(AgendaIntentFactory.buildAddOtherToAgendaIntent(this)));
        Button exportButton = findViewById(R.id.agendaExportButton);
        exportButton.setText(ResourceUtils.INSTANCE.getLocalizedString("agenda_export"));
        exportButton.setOnClickListener(v -> startActivity(new Intent(this, ExportAgendaActivity.class)));
        // Starts in grid mode.
        setListMode(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        storePageInHistory(false);
        appointments = AgendaDataProvider.getAppointments(this);
        // Begin order is needed by buildList to group appointments by day.
        Collections.sort(appointments, (a1, a2) -> a1.getBegin().compareTo(a2.getBegin()));
        // With no days there are no tabs and no grid to fill; the list is still built.
        if (!days.isEmpty()) {
            // showSelectedDay is called directly because selecting the already selected tab only
            // reaches onTabReselected, which does nothing.
            dayTabs.selectTab(dayTabs.getTabAt(selectedDay));
            showSelectedDay();
        }
        buildList();
    }

    private void setListMode(boolean listMode) {
        listScroll.setVisibility(listMode ? View.VISIBLE : View.GONE);
        gridScroll.setVisibility(listMode ? View.GONE : View.VISIBLE);
        dayTabs.setVisibility(listMode ? View.GONE : View.VISIBLE);
        modeButton.setText(ResourceUtils.INSTANCE.getLocalizedString(listMode ? "agenda_grid_mode" : "agenda_list_mode"));
    }

    private void showSelectedDay() {
        AgendaDay day = days.get(selectedDay);
        // The day runs from midnight to the next midnight; an appointment is taken when it begins
        // before the next midnight and ends at or after this one, so Mon 22:00 to Tue 01:00 shows
        // on both days. A missing end counts as the begin.
        Date dayStart = org.apache.commons.lang.time.DateUtils.truncate(day.date, java.util.Calendar.DATE);
        Date nextDayStart = org.apache.commons.lang.time.DateUtils.addDays(dayStart, 1);
        List<Appointment> ofDay = new ArrayList<>();
        for (Appointment appointment : appointments) {
            Date end = appointment.getEnd() == null ? appointment.getBegin() : appointment.getEnd();
            if (appointment.getBegin().before(nextDayStart) && !end.before(dayStart)) {
                ofDay.add(appointment);
            }
        }
        renderer.setDay(day);
        gridView.setDay(day.date);
        renderer.setAppointments(ofDay);
        gridView.requestLayout();
    }

    /**
     * All appointments in time order, each day under its date.
     */
    private void buildList() {
        listLayout.removeAllViews();
        // Rows 64 dp high, e.g. 128 px at density 2.
        int rowHeight = (int) (64 * getResources().getDisplayMetrics().density);
        Date previousBegin = null;
        for (Appointment appointment : appointments) {
            // Relies on the begin sort: a heading is added whenever the day differs from the
            // previous appointment's.
            if (previousBegin == null || !org.apache.commons.lang.time.DateUtils.isSameDay(previousBegin, appointment.getBegin())) {
                TextView dayCaption = new TextView(this);
                dayCaption.setText(DateUtils.INSTANCE.formatLongWeekdayLongMonth(appointment.getBegin()));
                listLayout.addView(dayCaption);
            }
            previousBegin = appointment.getBegin();
            TextView time = new TextView(this);
            time.setText(DateUtils.INSTANCE.formatHourMinute(appointment.getBegin())
                    + (appointment.getEnd() == null ? "" : " - " + DateUtils.INSTANCE.formatHourMinute(appointment.getEnd())));
            listLayout.addView(time);
            FrameLayout row = new FrameLayout(this);
            listLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            new AppointmentView(this).buildInto(row, appointment, ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        }
    }
}
