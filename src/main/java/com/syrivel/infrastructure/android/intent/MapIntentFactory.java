/*
 * Builds intents that open the map screen. Some start the map activity directly for one floor
 * plan. Others are navigation page intents whose page id is the root map page id string with a
 * floor plan name appended. The root id alone stands for the map list. The broadcast form of
 * buildGoToMapIntent strips the root id from a page name, builds the direct intent and copies the
 * target and routing extras onto it.
 */
package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.map.SmartMapActivity;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer.NavigationIntentReceiverUtil;

public class MapIntentFactory {
    /**
     * Extra key holding the bare floor plan name that the map activity should show.
     */
    public static final String FLOORPLAN_NAME = "FLOORPLAN_NAME";
    /**
     * Extra key holding a whole MapPosition, set only by buildGoToLocation.
     */
    public static final String FLOORPLAN_POSITION = "LOCATION_FLOORPLAN_POSITION";


    /**
     * key of the parameter used to indicate the id of booth to route to
     */
    public static final String ROUTE_TO_BOOTH_KEY = "ROUTE_TO_BOOTH";
    /**
     * key of the parameter used to indicate the id of the shared location to route to
     */
    public static final String ROUTE_TO_SHARED_LOCATION_KEY = "ROUTE_TO_SHARED_LOCATION";

    /**
     * This method build the intent to go to the map activity
     *
     * @param activityFrom             activity building the intent
     * @param broadcastedReceivedIntent Intent used by the broadcast receiver to receive the intent
     * @param floorPlanName            the map page id used for the intent
     * @return the map intent
     */
    public static Intent buildGoToMapIntent(Context activityFrom, Intent broadcastedReceivedIntent, String floorPlanName) {
        String mapListPageName = activityFrom.getString(R.string.root_map_portrait_page_id);
        // An exact match with the root map page id means the map list was asked for rather than
        // one floor plan.
        if (floorPlanName.equals(mapListPageName)) {
            return MapIntentFactory.buildGoToMapListIntent(activityFrom, broadcastedReceivedIntent);
        } else {
            // Undoes buildMapPageName by removing the root id from the name, so the direct intent
            // gets the bare floor plan name.
            floorPlanName = StringUtils.replaceWithIgnoreCase(floorPlanName, mapListPageName, "");
            Intent goToMapIntent = MapIntentFactory.buildGoToMapIntent(activityFrom, floorPlanName);
            // Only the target, page key, route-to-booth and shared-location extras are carried
            // over from the broadcast intent; any other extras it holds are not passed on.
            NavigationIntentReceiverUtil.copyBroadcastedIntentExtrasInIntent(broadcastedReceivedIntent, goToMapIntent, IntentFactory.TARGET_PARAMETER_VALUE);
            NavigationIntentReceiverUtil.copyBroadcastedIntentExtrasInIntent(broadcastedReceivedIntent, goToMapIntent, "PAGE_KEY");
            NavigationIntentReceiverUtil.copyBroadcastedIntentExtrasInIntent(broadcastedReceivedIntent, goToMapIntent, ROUTE_TO_BOOTH_KEY);
            NavigationIntentReceiverUtil.copyBroadcastedIntentExtrasInIntent(broadcastedReceivedIntent, goToMapIntent, ROUTE_TO_SHARED_LOCATION_KEY);
            return goToMapIntent;
        }
    }

    public static String buildMapPageName(Context activityFrom, String floorPlanName) {
        return activityFrom.getString(R.string.root_map_portrait_page_id) + floorPlanName;
    }

    /**
     * The received intent is not read; the list is always the navigation page for the root map
     * page id.
     */
    public static Intent buildGoToMapListIntent(Context activityFrom, Intent broadcastedReceivedIntent) {
        String landscapeMapId = activityFrom.getString(R.string.root_map_portrait_page_id);
        return NavigationIntentFactory.buildGoToPageIntent(activityFrom, landscapeMapId);

    }

    /**
     * Starts the map activity directly in a new task, with a page key of root id plus floor plan
     * name.
     */
    public static Intent buildGoToMapIntent(Context activityFrom, String floorPlanName) {
        Intent intent = new Intent(activityFrom, SmartMapActivity.class);
        intent.putExtra(FLOORPLAN_NAME, floorPlanName);
        intent.putExtra("PAGE_KEY", buildMapPageName(activityFrom, floorPlanName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Adds the target id under the shared target key. Setting the same new-task flag again leaves
     * the flags as they were.
     */
    public static Intent buildGoToMapIntent(Context activityFrom, String floorPlanName, String targetId) {
        Intent intent = buildGoToMapIntent(activityFrom, floorPlanName);
        intent.putExtra(IntentFactory.TARGET_PARAMETER_VALUE, targetId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Builds a navigation page intent for this floor plan's map page rather than starting the
     * activity. The booth id goes under the key that the broadcast form of buildGoToMapIntent
     * copies over.
     */
    public static Intent buildRouteToBroadcastIntent(Context activityFrom, String floorPlanName, String targetId) {
        Intent intent = NavigationIntentFactory.buildGoToPageIntent(activityFrom,
                activityFrom.getString(R.string.root_map_portrait_page_id) + floorPlanName);
        intent.putExtra(ROUTE_TO_BOOTH_KEY, targetId);
        return intent;
    }

    /**
     * Same page intent as the route builder above, carrying a shared location id under its own
     * key.
     */
    public static Intent buildSharedLocationBroadcastIntent(Context activityFrom, String floorPlanName, String sharedLocationID) {
        Intent intent = NavigationIntentFactory.buildGoToPageIntent(activityFrom,
                activityFrom.getString(R.string.root_map_portrait_page_id) + floorPlanName);
        intent.putExtra(ROUTE_TO_SHARED_LOCATION_KEY, sharedLocationID);
        return intent;
    }

    /**
     * Gives the same intent as buildGoToMapListIntent without needing a received intent.
     */
    public static Intent buildGoToMapListBroadcastIntent(Context activityFrom) {
        String landscapeMapId = activityFrom.getString(R.string.root_map_portrait_page_id);
        return NavigationIntentFactory.buildGoToPageIntent(activityFrom, landscapeMapId);

    }

    /**
     * Unlike the other direct map intents, no page key or new-task flag is set here.
     */
    public static Intent buildGoToLocation(Context activityFrom, MapPosition mapPosition) {
        Intent intent = new Intent(activityFrom, SmartMapActivity.class);
        intent.putExtra(FLOORPLAN_NAME, mapPosition.getFloorplanName());
        intent.putExtra(FLOORPLAN_POSITION, mapPosition);
        return intent;
    }
}
