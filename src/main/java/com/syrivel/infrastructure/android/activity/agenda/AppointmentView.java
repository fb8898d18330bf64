/*
 * Shows one appointment as a clickable block inside an owner ViewGroup, using a single
 * OverlayMarker that holds the list-item layout. buildInto fills the overlay with the subject,
 * location, notes, a type-based background and an alpha. It then has the overlay cover the given
 * rectangle of the owner, and hide undoes that and detaches the view. A click broadcasts an intent
 * that opens the appointment, then notifies the optional AppointmentClickListener.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Context;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.utils.TargetApiFilterRunner;

import java.util.EventListener;

public class AppointmentView extends LinearLayout implements View.OnClickListener, View.OnCreateContextMenuListener {

	/**
	 * Field initializers run after the LinearLayout constructor, so getContext already returns the
	 * given context here.
	 */
	private OverlayMarker overlayLayout = new OverlayMarker(getContext());
	private Appointment currentAppointment ;
	private TextView notes;

	public Appointment getCurrentAppointment() {
		return currentAppointment;
	}

	public AppointmentView(Context context)
	{
		super(context);
		overlayLayout.setContentView(R.layout.agenda_activity_list_item);
		addView(overlayLayout);
	}


	public interface AppointmentClickListener extends EventListener
	{
		void onAppointmentClick(Appointment appointment);
	}

	private AppointmentClickListener listener;
	public void setOnAppointementClick(AppointmentClickListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Also set on the overlay, which is made clickable and so takes the touches itself.
	 */
	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		super.setOnTouchListener(l);
		overlayLayout.setOnTouchListener(l);
	}

	private void prepareForAppointement(Appointment appointment, int width, int height)
	{
		// Set first because onClick and canShowNote read it later.
		currentAppointment = appointment;
		AgendaService.setBackgroundForEvent(overlayLayout, appointment.getType());
		overlayLayout.setClickable(true);
		overlayLayout.setOnClickListener(this);
		overlayLayout.setLongClickable(true);
		overlayLayout.setOnCreateContextMenuListener(this);
		setLayoutParams(new ViewGroup.LayoutParams(width, height));

		TextView text = (TextView)overlayLayout.findViewById(R.id.agendaTextViewTitle);
		text.setText(appointment.getSubject());
		TextView textLoc = (TextView)overlayLayout.findViewById(R.id.agendaTextViewLocation);
		textLoc.setText(appointment.getLocation());
		// A null or empty location is GONE, so it takes no room.
		textLoc.setVisibility(StringUtils.isNotNullAndNotEmpty(appointment.getLocation())?View.VISIBLE: View.GONE);
		
		notes = (TextView)overlayLayout.findViewById(R.id.agendaTextNotes);
		notes.setText(appointment.getDescription());
		// The alpha comes from a string resource and must parse as a float.
		setAlphaValue(Float.parseFloat((getContext().getString(R.string.agenda_appointment_alpha))));
	}

	public void setAlphaValue(final float alphaValue){
		TargetApiFilterRunner.run(() -> overlayLayout.setAlpha(alphaValue), 11f);
	}

	public void buildInto(ViewGroup owner, Appointment appointment, int width, int height)
	{
		buildInto(owner, appointment, width, height, 0, 0);
	}
	
	public void buildInto(ViewGroup owner, Appointment appointment, int width, int height, int x,int y)
	{
		prepareForAppointement(appointment, width, height);
		overlayLayout.coverUp(x,y,width, height, owner);

		// INVISIBLE keeps the notes' space. canShowNote reads the height from the last layout, so the
		// check runs again before the next draw, once layout has applied the size just requested.
		notes.setVisibility(canShowNote()?View.VISIBLE:View.INVISIBLE);
		// The pre-draw listener removes itself before checking, so it runs once per build.
		final TextView builtNotes = notes;
		builtNotes.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				builtNotes.getViewTreeObserver().removeOnPreDrawListener(this);
				builtNotes.setVisibility(canShowNote()?View.VISIBLE:View.INVISIBLE);
				return true;
			}
		});
		invalidate();
	}

	// Notes are shown only when every line of the description fits in the view
	private boolean canShowNote()
	{
		// For three lines of 20 pixels with 4 pixels of padding at the top and bottom, the view
		// must be at least 68 pixels high.
		return notes.getHeight() >= notes.getLineHeight()*currentAppointment.getDescription().split("\n").length + notes.getPaddingTop() + notes.getPaddingBottom();
	}

	public void hide()
	{
		overlayLayout.hide();
		if(getParent() != null)
		{
			((ViewGroup) getParent()).removeView(this);
		}
	}

	@Override
	public void onClick(View v) {

		// Connect meetings open a page whose id is the target id prefixed with meeting_, while
		// other types open the appointment by its id. The listener is called after the broadcast.
		if (currentAppointment.getType() == Appointment.AgendaAppointmentType.MEETING_CONNECT) {
			getContext().sendBroadcast(
					NavigationIntentFactory.newSmartActionIntent("openPage/connectMeetingPage?id=meeting_" + currentAppointment.getTargetID(), getContext()));
		} else {
			getContext().sendBroadcast(AgendaIntentFactory.buildViewAppointmentIntent(getContext(),currentAppointment.getId()));
		}
		if(listener != null)
		{
			listener.onAppointmentClick(currentAppointment);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		createContextMenu(menu);
	}

}
