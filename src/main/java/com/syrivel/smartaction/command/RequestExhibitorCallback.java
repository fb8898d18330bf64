/*
 * Requests a callback from an exhibitor by broadcasting a go-to-page intent for the
 * request-callback action, with the exhibitor ID as the argument.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

public class RequestExhibitorCallback implements SmartAction {
	private final String exhibitorID;
	
	public RequestExhibitorCallback(String iExhibitorID) {
		exhibitorID = iExhibitorID;
	}

	@Override
	public void execute(Context context) {
		execute(context, Bundle.EMPTY);
	}

	@Override
	public void execute(Context context, Bundle extras) {
		// The extras bundle is dropped; the intent carries only the action name and the exhibitor
		// ID.
		Intent intent = NavigationIntentFactory.buildGoToPageIntent(context, SmartActionType.REQUEST_CALLBACK.action(), exhibitorID);
        context.sendBroadcast(intent);
	}

}
