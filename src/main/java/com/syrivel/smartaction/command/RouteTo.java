package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.Booth;
import com.syrivel.infrastructure.android.dataprovider.BoothDataProvider;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.view.Toaster;

/**
 * Obtains the booth given an ID and sends a route to broadcast.
 */
class RouteTo implements SmartAction {
	private final String id;

	
	RouteTo(String boothID) {
		this.id = boothID;
	}


	@Override
	public void execute(Context context) {
		BoothDataProvider provider = new BoothDataProvider(context);
		// A null booth means the ID is unknown. In that case no route is sent and the user gets a
		// failure toast instead.
		Booth b = provider.getBoothByID(id);
		if (b != null) {
			//we send it via a broadcast.
			Intent intent = MapIntentFactory.buildRouteToBroadcastIntent(context, 
					b.getFloorplanName(), b.getForeignID());
			context.sendBroadcast(intent);
		}
		else { //if not found, toast a message
			Toaster.newFailedMessage(context, ResourceUtils.INSTANCE.getLocalizedString("smart_action_cannot_be_performed")).show();
		}
	}


	/**
	 * Extras play no part in routing, so both entry points behave the same.
	 */
	@Override
	public void execute(Context context, Bundle extras) {
		execute(context);
		
	}
}
