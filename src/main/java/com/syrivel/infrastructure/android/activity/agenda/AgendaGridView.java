/*
 * Lays out a vertical block: the all-day strip on top, then a frame holding 24 dividers and hour
 * captions placed by top margins, and a red current-time line. Row height is 60 dp times a zoom
 * kept between 0.5 and 4; a pinch, seen through a ScaleGestureDetector fed from
 * dispatchTouchEvent, changes the zoom, re-lays the rows and tells the ZoomListener. Appointment
 * views and all-day holders are pooled: the count setters grow the pools and hide the extras, and
 * the renderer fetches them by index.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.data.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One day as a grid of 24 hour rows (hour caption on the left) under a strip for all-day
 * appointments. AgendaGridViewRenderer places the appointment views on it. A pinch changes the row
 * height (zoom).
 */
public class AgendaGridView extends LinearLayout {

    public interface ZoomListener {
        void onZoomChanged(float newZoomValue);
    }

    private static final int HOURS_IN_A_DAY = 24;
    /**
     * In pixels, not dp; each row's content height leaves it out.
     */
    private static final int DIVIDER_HEIGHT = 1;
    private static final float MIN_ZOOM = 0.5f;
    private static final float MAX_ZOOM = 4f;

    /**
     * 60 dp in pixels, e.g. 120 at density 2; a zoom of 1.5 makes rows 180.
     */
    private final int baseRowHeight;
    private final int headerWidth;
    private float zoom = 1f;
    private final LinearLayout allDayStrip;
    private final FrameLayout mainFrame;
    private final List<View> dividers = new ArrayList<>();
    private final List<TextView> hourCaptions = new ArrayList<>();
    private final View nowMarkup;
    private final List<AppointmentView> appointmentViews = new ArrayList<>();
    private final List<FrameLayout> allDayHolders = new ArrayList<>();
    private final ScaleGestureDetector scaleDetector;
    private ZoomListener zoomListener;
    /**
     * Null until setDay; the current-time line is hidden meanwhile.
     */
    private Date day;

    public AgendaGridView(Context context) {
        this(context, null);
    }

    public AgendaGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        baseRowHeight = (int) (60 * density);
        headerWidth = (int) (56 * density);

        allDayStrip = new LinearLayout(context);
        allDayStrip.setOrientation(VERTICAL);
        addView(allDayStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mainFrame = new FrameLayout(context);
        addView(mainFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Calendar calendar = Calendar.getInstance();
        // Cleared so only the hour is set and the minutes are zero, giving captions for 0:00
        // through 23:00.
        calendar.clear();
        for (int hour = 0; hour < HOURS_IN_A_DAY; hour++) {
            View divider = new View(context);
            divider.setBackgroundColor(Color.LTGRAY);
            dividers.add(divider);
            mainFrame.addView(divider);
            TextView caption = new TextView(context);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            caption.setText(DateUtils.INSTANCE.formatHourMinute(calendar.getTime()));
            hourCaptions.add(caption);
            mainFrame.addView(caption);
        }
        nowMarkup = new View(context);
        nowMarkup.setBackgroundColor(Color.RED);
        mainFrame.addView(nowMarkup);
        // First layout at zoom 1; day is still null here, so the time line is hidden.
        layoutRows();

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(zoom * detector.getScaleFactor());
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees each event first, and the super call still passes it to the children,
        // so scrolling and taps keep working.
        scaleDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    public void setZoom(float newZoom) {
        // Clamped: zoom 3.5 pinched by 1.5 gives 5.25, kept at 4.
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        layoutRows();
        if (zoomListener != null) {
            zoomListener.onZoomChanged(zoom);
        }
    }

    public void setZoomListener(ZoomListener listener) {
        zoomListener = listener;
    }

    /**
     * The day shown, for the line marking the current time.
     */
    public void setDay(Date day) {
        this.day = day;
    }

    private void layoutRows() {
        int rowHeight = getRowHeight();
        for (int hour = 0; hour < HOURS_IN_A_DAY; hour++) {
            FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DIVIDER_HEIGHT);
            // With a 120 px row, hour 2 has its divider at 240 and its caption at 241, 119 high,
            // filling the row below the divider.
            dividerParams.topMargin = hour * rowHeight;
            dividers.get(hour).setLayoutParams(dividerParams);
            FrameLayout.LayoutParams captionParams = new FrameLayout.LayoutParams(headerWidth, getRowContentHeight());
            captionParams.topMargin = hour * rowHeight + DIVIDER_HEIGHT;
            hourCaptions.get(hour).setLayoutParams(captionParams);
        }
        // Keeps the frame at least 24 rows tall.
        mainFrame.setMinimumHeight(HOURS_IN_A_DAY * rowHeight);
        // The time line's position depends on the row height, so it is moved with every layout.
        refreshNowMarkup();
    }

    /**
     * Keeps count appointment views; those beyond it are hidden.
     */
    public void setAppointmentViewCount(int count) {
        // The pool grows but never shrinks; views past count are hidden, not removed, and are
        // reused later.
        while (appointmentViews.size() < count) {
            appointmentViews.add(new AppointmentView(getContext()));
        }
        for (int i = count; i < appointmentViews.size(); i++) {
            appointmentViews.get(i).hide();
        }
    }

    /**
     * Shows count holders in the all-day strip.
     */
    public void setAllDayEventCount(int count) {
        while (allDayHolders.size() < count) {
            FrameLayout holder = new FrameLayout(getContext());
            // Padded by the caption width so all-day items line up with the grid right of the hour
            // captions.
            holder.setPadding(headerWidth, 0, 0, 0);
            allDayHolders.add(holder);
            allDayStrip.addView(holder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        for (int i = 0; i < allDayHolders.size(); i++) {
            allDayHolders.get(i).setVisibility(i < count ? VISIBLE : GONE);
        }
    }

    public int getRowHeight() {
        // Truncated to whole pixels.
        return (int) (baseRowHeight * zoom);
    }

    public int getRowContentHeight() {
        return getRowHeight() - DIVIDER_HEIGHT;
    }

    public int getRowContentWidth(int hour) {
        // Before the frame is laid out its width is 0, so this comes out negative.
        return mainFrame.getWidth() - headerWidth;
    }

    public int getTableRowHeaderWidth() {
        return headerWidth;
    }

    public ViewGroup getMainFrame() {
        return mainFrame;
    }

    public AppointmentView getAppointmentView(int index) {
        return appointmentViews.get(index);
    }

    public ViewGroup getAllDayAppointmentHolder(int index) {
        return allDayHolders.get(index);
    }

    /**
     * Shows the current-time line when the day shown is today.
     */
    public void refreshNowMarkup() {
        Calendar now = Calendar.getInstance();
        // Hidden unless a day is set and it is today.
        if (day == null || !org.apache.commons.lang.time.DateUtils.isSameDay(day, now.getTime())) {
            nowMarkup.setVisibility(GONE);
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2 * DIVIDER_HEIGHT);
        // Minutes since midnight scaled to rows: 14:30 is 870 minutes, with 120 px rows 870 × 120
        // / 60 = 1740.
        params.topMargin = (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)) * getRowHeight() / 60;
        nowMarkup.setLayoutParams(params);
        nowMarkup.setVisibility(VISIBLE);
        // Drawn above views added after it, such as the appointment views.
        nowMarkup.bringToFront();
    }
}
