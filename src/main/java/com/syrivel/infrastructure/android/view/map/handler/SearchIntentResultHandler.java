/*
 * Turns the Intent returned by location search into a search-location-selected event on the given
 * bus. A non-empty profile URL marks the result as a shared location. In that case the user-data
 * row with the geozone id is queried asynchronously, converted to a map position, and wrapped in a
 * SharedLocation that carries the name, photo and profile URL. Any other result is resolved
 * directly from the geozone id and name, and the event is published with no shared location.
 */
package com.syrivel.infrastructure.android.view.map.handler;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationUtils;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;

/**
 * Handler of activity onActivityResult method when a SearchLocation as result code type
 *
 */
class SearchIntentResultHandler implements IntentResultHandler {

    private Context context;
    private Intent data;

    SearchIntentResultHandler(Context context, Intent data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public void handle(EventBus eventBus, EventFactory eventFactory) {
        // getStringExtra yields null for any extra the Intent lacks.
        String geozoneName = data.getStringExtra("GEOZONE_NAME");
        String geozoneId = data.getStringExtra("GEOZONE_FOREIGN_ID");
        String photoName = data.getStringExtra("SHARED_LOCATION_PHOTO");
        String profileUrl = data.getStringExtra("SHARED_PROFILE_URL");

        // A null or empty profile URL falls through to the plain geozone branch.
        if (StringUtils.isNotNullAndNotEmpty(profileUrl)) {
            // The event is pushed later from the query callback, not before handle returns.
            UserDataQuery.newQuery(context)
                    .filter(DataField.ColumnType.ID, geozoneId)
                    .execute(createResultStrategy(
                            eventBus, eventFactory, geozoneName, photoName, profileUrl
                    ), SharedLocationData.FACTORY);
        } else {
            MapPosition position = new MapPositionResolver(context)
                    .newPositionFromGeozone(geozoneId, geozoneName);
            // Plain geozone results carry no SharedLocation, hence the null.
            eventBus.push(eventFactory.newSearchLocationSelectedEvent(
                    position,
                    null,
                    false));
        }
    }

    private UserDataProvider.ResultStrategy createResultStrategy(final EventBus eventBus, final EventFactory eventFactory,
                                                final String geozoneName, final String photoName, final String profileURL) {
        return new UserDataProvider.ResultStrategy<SharedLocationData>() {
            @Override
            public void onSuccess(SharedLocationData entity) {
                MapPosition position = SharedLocationUtils.newFactory().newConverter(context).fromData(entity);
                SharedLocation sharedLocation = new SharedLocation(position, geozoneName, photoName, profileURL);
                eventBus.push(eventFactory.newSearchLocationSelectedEvent(
                        position,
                        sharedLocation,
                        false));
            }

            // A failed lookup publishes no event and shows no message.
            @Override
            public void onFail() {
            }
        };
    }
}
