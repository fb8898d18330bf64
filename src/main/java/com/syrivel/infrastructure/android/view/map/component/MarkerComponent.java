/*
 * Handles geozone clicks: for a geozone of type "Marker" it creates a MarkerDataProvider from the
 * stored context and looks up the marker by the geozone's foreign ID. listenTo subscribes it to
 * geozone click events on the given bus.
 */
package com.syrivel.infrastructure.android.view.map.component;

import android.content.Context;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.Geozone;
import com.syrivel.domain.map.event.OnGeozoneClickedEvent;
import com.syrivel.domain.map.listener.GeozoneClickedListener;
import com.syrivel.infrastructure.android.dataprovider.MarkerDataProvider;

public class MarkerComponent implements GeozoneClickedListener {

	private Context 	context;

	private EventBus eventBus;

	public MarkerComponent(Context context, EventBus eventBus) {
		this.context = context;
		this.eventBus = eventBus;
	}

	@Override
	public void onGeozoneClicked(Geozone geozone) {
		// Checking for null first keeps a geozone without a type from throwing.
		if (geozone.getType() != null && geozone.getType().equals("Marker")) {
			MarkerDataProvider markerDataProvider = new MarkerDataProvider(this.context);
			markerDataProvider.getMarkerByGeozoneID(geozone.getForeignID());
		}
	}

	@Override
	public void listenTo(EventBus eventBus) {
		eventBus.register(OnGeozoneClickedEvent.class, this);
	}
}
