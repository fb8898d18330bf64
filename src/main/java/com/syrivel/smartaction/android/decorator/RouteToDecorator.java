/*
 * Reroutes an incoming decorated intent through a geolocation request screen when it asks for a
 * route on the map page, and returns every other intent unchanged. decorate reads the original
 * intent's extras and tests the page id and the two route keys. Only on a match does it build a
 * new activity intent that carries the original inside it and wrap that through the factory.
 */
package com.syrivel.smartaction.android.decorator;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.intentdecorator.GeoLocationRequestActivity;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactoryImpl;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

public class RouteToDecorator implements IntentDecorator {
    @Override
	public DecoratedIntent decorate(DecoratedIntent baseIntent, Context context) {
		DecoratedIntent decoratedIntent = baseIntent;
		
		IBundle extras = decoratedIntent.getOriginalIntent().getExtras();
		if(extras.containKey("PAGE_KEY")) {
			String activePageId = extras.getString("PAGE_KEY");
			// This is a prefix match, so any page id that begins with the portrait map page id
			// counts as the map page.
			boolean isMapPage = activePageId.startsWith(context.getString(R.string.root_map_portrait_page_id));
			boolean isRouteToBoothIntent = extras.containKey("ROUTE_TO_BOOTH");
            boolean isRouteToSharedLocationIntent = extras.containKey("ROUTE_TO_SHARED_LOCATION");
			if(isMapPage && (isRouteToBoothIntent || isRouteToSharedLocationIntent)) {
                Intent geolocationActivityIntent = new Intent(context, GeoLocationRequestActivity.class);
                // Needed because the activity may be started from a non-activity context.
                geolocationActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The original decorated intent travels inside the new intent under
                // DECORATE_INTENT_KEY, so the receiving activity has the whole original request.
                geolocationActivityIntent.putExtra("DECORATE_INTENT_KEY", decoratedIntent);
                decoratedIntent = new DecoratedIntentFactoryImpl(decoratedIntent).createActivityIntent(geolocationActivityIntent);
            }
		}
		return decoratedIntent;
	}
}
