/*
 * Requests an appointment with an exhibitor by broadcasting a go-to-page intent for the
 * request-appointment action, with the exhibitor ID as the argument.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

public class RequestExhibitorAppointment implements SmartAction {
    private final String exhibitorID;

    public RequestExhibitorAppointment(String iExhibitorID) {
        this.exhibitorID = iExhibitorID;
    }

	@Override
	public void execute(Context context) {
		execute(context, Bundle.EMPTY);
	}

    @Override
    public void execute(Context context, Bundle extras) {
        // Extras are ignored; only the action name and the stored exhibitor ID reach the intent.
        Intent intent = NavigationIntentFactory.buildGoToPageIntent(context, SmartActionType.REQUEST_APPOINTMENT.action(), this.exhibitorID);
        context.sendBroadcast(intent);
    }
}
