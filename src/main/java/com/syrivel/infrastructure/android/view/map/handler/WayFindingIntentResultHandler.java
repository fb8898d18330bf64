/*
 * Turns the Intent returned by way-finding selection into one way-finding-selected event that
 * carries both origin and destination. Each endpoint's extras go to a PositionResolver. It yields
 * either the stored current position, a position resolved from a geozone, or a shared location
 * fetched asynchronously from user data. The two resolutions are nested: the destination starts
 * only after the origin reports its result, and the event is pushed from inside the destination
 * callback. So if either shared-location lookup fails, nothing is published.
 */
package com.syrivel.infrastructure.android.view.map.handler;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationUtils;
import com.syrivel.common.event.EventBus;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;
import com.syrivel.infrastructure.android.view.Toaster;

public class WayFindingIntentResultHandler implements IntentResultHandler {

    private Context context;
    private Intent data;

    WayFindingIntentResultHandler(Context context, Intent data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public void handle(final EventBus eventBus, final EventFactory eventFactory) {
        // Origin and destination use parallel sets of extras; any missing extra reads as null.
        String originName = data.getStringExtra("ORIGIN_NAME");
        String originId = data.getStringExtra("ORIGIN_FOREIGN_ID");
        String sharedLocationPhoto = data.getStringExtra("ORIGIN_SHARED_LOCATION_PHOTO");
        String originSharedProfileURL = data.getStringExtra("ORIGIN_SHARED_PROFILE_URL");

        String geoZoneName = data.getStringExtra("DESTINATION_NAME");
        String geoZoneID = data.getStringExtra("DESTINATION_FOREIGN_ID");
        String destinationSharedLocationPhoto = data.getStringExtra("DESTINATION_SHARED_LOCATION_PHOTO");
        String destinationSharedProfileURL = data.getStringExtra("DESTINATION_SHARED_PROFILE_URL");

        // One MapPositionResolver serves both endpoints.
        MapPositionResolver mapPositionResolver = new MapPositionResolver(context);
        PositionResolver originPositionResolver = new PositionResolver(context, mapPositionResolver, originName,
                originId, originSharedProfileURL, sharedLocationPhoto);
        PositionResolver destinationPositionResolver = new PositionResolver(context, mapPositionResolver, geoZoneName,
                geoZoneID, destinationSharedProfileURL, destinationSharedLocationPhoto);

        // Nesting enforces order: the destination is not resolved until the origin has produced
        // its position, which may happen only after an asynchronous query.
        originPositionResolver.process(context, (originPosition, originSharedLocation) -> {
            destinationPositionResolver.process(context, (destinationPosition, destinationSharedLocation) -> {
                // Only one SharedLocation can travel with the event, and the destination's wins.
                // For example, with a shared-person origin and a geozone destination, the origin's
                // SharedLocation is sent; if neither endpoint is shared, null is sent.
                SharedLocation sharedLocation = null;
                if (destinationSharedLocation != null) {
                    sharedLocation = destinationSharedLocation;
                } else if (originSharedLocation != null) {
                    sharedLocation = originSharedLocation;
                }

                eventBus.push(eventFactory.newOnWayFindingSelected(
                        originPosition, destinationPosition, sharedLocation, false
                ));
            });
        });
    }

    /**
     * Holds one endpoint's extras and resolves them into a position plus an optional
     * SharedLocation.
     */
    private static class PositionResolver {

        private Context context;
        private MapPositionResolver positionResolver;
        private String labelName;
        private String foreignID;
        private String profileURL;
        private String photoName;

        public PositionResolver(Context context, MapPositionResolver positionResolver, String labelName, String foreignID, String profileURL, String photoName) {
            this.context = context;
            this.positionResolver = positionResolver;
            this.labelName = labelName;
            this.foreignID = foreignID;
            this.profileURL = profileURL;
            this.photoName = photoName;
        }

        /**
         * Checks run in a fixed order: the my-position label first, then the plain geozone case,
         * then the shared-location query. The first two branches call resultCall synchronously.
         */
        void process(Context context, ResolverResult resultCall) {
            // The "my position" endpoint is recognised only by its label matching the localized
            // button text, so the match depends on the current language resources.
            if (labelName.equals(ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_my_position_button"))) {
                // Uses the position last saved in persistent storage, with no SharedLocation.
                resultCall.onResult(MapPositionPersistentStorage.INSTANCE.loadAsMapPosition(), null);
            } else if (StringUtils.isNullOrEmpty(profileURL)) {
                resultCall.onResult(positionResolver.newPositionFromGeozone(foreignID, labelName), null);
            } else {
                // The query filters user data by the endpoint's foreign id, and resultCall runs
                // later from the strategy.
                UserDataQuery.newQuery(context)
                        .filter(DataField.ColumnType.ID, foreignID)
                        .execute(createResultStrategy(
                                labelName, photoName, profileURL, resultCall
                        ), SharedLocationData.FACTORY);
            }
        }

        private UserDataProvider.ResultStrategy createResultStrategy(final String geozoneName, final String photoName,
                                                    final String profileURL, final ResolverResult resultCall) {
            return new UserDataProvider.ResultStrategy<SharedLocationData>() {
                @Override
                public void onSuccess(SharedLocationData entity) {
                    // The strategy uses the context field, whereas the query above uses the
                    // context passed to process; the handler passes the same Context to both.
                    MapPosition position = SharedLocationUtils.newFactory().newConverter(context).fromData(entity);
                    SharedLocation sharedLocation = new SharedLocation(position, geozoneName, photoName, profileURL);
                    resultCall.onResult(position, sharedLocation);
                }

                @Override
                public void onFail() {
                    // On failure resultCall is never invoked, so the nested chain stops here. A
                    // failed origin means the destination is never resolved and no event is
                    // pushed.
                    Toaster.newFailedMessage(context, ResourceUtils.INSTANCE.getLocalizedString("cannot_display_sharedLocation")).show();
                }
            };
        }

        /**
         * Receives an endpoint's position and, for shared locations only, its SharedLocation;
         * otherwise the second argument is null.
         */
        interface ResolverResult {
            void onResult(MapPosition position, SharedLocation sharedLocation);
        }
    }
}
