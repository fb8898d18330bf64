/*
 * Routes the map to a shared location. When the stored ID is non-empty, a broadcast intent is
 * built from the default floorplan name and that ID; otherwise a localized failure toast is shown.
 * The two-argument execute drops its extras and takes the same path.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.view.Toaster;

public class RouteToSharedLocation implements SmartAction {

	private final String sharedLocationID;
	
	RouteToSharedLocation(String iPeerID) {
		sharedLocationID = iPeerID;
	}
	
	@Override
	public void execute(Context context) {
		// Null and empty IDs both take the toast branch, so no broadcast is sent with an empty
		// location ID.
		if ( StringUtils.isNotNullAndNotEmpty(sharedLocationID)) {
			Intent intent = MapIntentFactory.buildSharedLocationBroadcastIntent(context, 
					new AndroidFloorplanProvider(context).getDefaultFloorplanName(), 
					sharedLocationID);
			context.sendBroadcast(intent);
		}
		else { //if no location ID, toast a message
			Toaster.newFailedMessage(context, ResourceUtils.INSTANCE.getLocalizedString("smart_action_cannot_be_performed")).show();
		}
	}

	@Override
	public void execute(Context context, Bundle extras) {
		execute(context);
		
	}

}
