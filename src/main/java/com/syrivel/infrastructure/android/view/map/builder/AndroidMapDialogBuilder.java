/*
 * Android implementation of the map's dialog builder: it creates dialogs from the given context
 * and routes their outcomes to the event bus, stored preferences, statistics and navigation. Layer
 * selection first marks each meta-point layer visible when its type ID is in the stored filter.
 * Each later toggle pushes a visible or invisible event and rewrites that stored list. Some
 * dialogs are lambdas whose single action runs when the dialog is triggered. Texts come from
 * localized resources by key.
 */
package com.syrivel.infrastructure.android.view.map.builder;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.gui.LocationSelectionActivity;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.common.event.Event;
import com.syrivel.common.event.EventBus;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.map.builder.MapDialogBuilder;
import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.domain.map.dialog.ProgressDialog;
import com.syrivel.domain.map.dialog.result.DismissDialogHandler;
import com.syrivel.domain.map.dialog.result.OkCancelDialogHandler;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.service.NavigationService;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.map.dialog.LayerSelectionDialog;
import com.syrivel.infrastructure.android.view.map.dialog.LoadingDialog;
import com.syrivel.infrastructure.android.view.map.dialog.OkCancelDialog;
import com.syrivel.infrastructure.android.view.map.dialog.ShowMapInfoDialog;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;
import com.syrivel.infrastructure.android.view.map.layer.Layer;
import com.syrivel.infrastructure.android.view.map.utils.MetaPointService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

public class AndroidMapDialogBuilder implements MapDialogBuilder {

	private Context context;
	private ViewEventFactory eventFactory;
    private EventBus eventBus;
	private MetaPointService metaPointService;

	public AndroidMapDialogBuilder(Context context, MetaPointService metaPointService, ViewEventFactory eventFactory, EventBus eventBus) {
		this.context = context;
		this.eventFactory = eventFactory;
        this.eventBus = eventBus;
		this.metaPointService = metaPointService;
	}

	/**
	 * Builds an intent for LocationSelectionActivity and adds the hint and default-search extras
	 * only when those texts are non-empty, so the activity can tell an absent value apart.
	 */
	private Intent createSearchBoothDialogIntent(String customHintText, String defaultSearchText) {
		Intent intent = new Intent(context, LocationSelectionActivity.class);
		if(StringUtils.isNotNullAndNotEmpty(customHintText)) {
			intent.putExtra("INTENT_KEY_CUSTOM_HINT_TEXT", customHintText);
		}
		if(StringUtils.isAllStringNotNullAndNotEmpty(defaultSearchText)) {
			intent.putExtra("INTENT_KEY_DEFAULT_SEARCH", defaultSearchText);
		}
		return intent;
	}


	@Override
	public Dialog createShowMapInfoDialog() {
		return new ShowMapInfoDialog(context);
	}


	@SuppressWarnings("unchecked")
	@Override
	public Dialog createLayerSelectionDialog() {
		List<Layer> layers = metaPointService.buildMetaPointsLayersList();
        final Short[] storedLayerIds = EditionPreferences.INSTANCE.getStoreLayersFilterID();
        for(Layer layer: layers) {
            // The type ID is boxed to Short so ArrayUtils.contains, which compares with equals,
            // can match the stored Short elements.
            boolean visible = ArrayUtils.contains(storedLayerIds, Short.valueOf(layer.getTypeID()));
            layer.setVisible(visible);
		}
		return new LayerSelectionDialog(eventBus, eventFactory, context, layers,
            layer -> {
                // Runs each time the user toggles a layer; the event is pushed before the stored
                // filter is updated.
                Event event;
                if( layer.isVisible() ) {
                    event = eventFactory.createOnMetapointBecameVisibleEvent(layer.getTypeID());
                } else {
                    //Remove meta-points for this type
                    event = eventFactory.createOnMetapointBecameInvisibleEvent(layer.getTypeID());
                }
                eventBus.push(event);

                //Store preferences
                List<Short> layerIds = new ArrayList<>(Arrays.asList(EditionPreferences.INSTANCE.getStoreLayersFilterID()));
                if(layer.isVisible() == false) {
                    // Passing a Short object selects remove(Object), so the matching ID is removed
                    // rather than an element at that index.
                    layerIds.remove(Short.valueOf(layer.getTypeID()));
                } else if(layerIds.contains(layer.getTypeID()) == false) {
                    layerIds.add(Short.valueOf(layer.getTypeID()));
                }
                // The whole list is written back each time, replacing the stored filter.
                EditionPreferences.INSTANCE.storeLayersFilterID(layerIds.toArray(new Short[layerIds.size()]));
		});
	}


    @Override
	public Dialog createSwitchMapDialog() {
		return () -> {
            // Switching maps is done by pushing an event that wraps the broadcast intent for the
            // map list; nothing is shown here.
            Event event = eventFactory.createSwitchActivityEvent(MapIntentFactory.buildGoToMapListBroadcastIntent(context));
            eventBus.push(event);
        };
	}


    @Override
	public Dialog createViewExhibitorDialog(final int exhibitorID) {
		return () -> {
            // The view is recorded with the exhibitor ID as a string before navigation starts.
            StatisticSender.send(context, EventStatType.VIEW_EXHIBITOR_FROM_MAP, "Map", String.valueOf(exhibitorID));
            NavigationService.gotoExhibitor(context, exhibitorID);
        };
	}

    @Override
    public ProgressDialog createRetrieveLocationProgressDialog(DismissDialogHandler resultHandler) {
    	// The loading dialog reports its dismissal through resultHandler.
    	String message = ResourceUtils.INSTANCE.getLocalizedString("geolocation_lookup_dialog_content");
    	return new LoadingDialog(context, message, resultHandler);
    }


    @Override
    public Dialog createSmartRouteInstructionAlert(OkCancelDialogHandler resultHandler) {
        String title = ResourceUtils.INSTANCE.getLocalizedString("map_smart_route_instruction_message_title");
        String msg = ResourceUtils.INSTANCE.getLocalizedString("map_smart_route_instruction_message");
        return new OkCancelDialog(context, title, msg, resultHandler);
    }
}
