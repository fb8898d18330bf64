/*
 * Turns a map position into a booth-based location share. The position is resolved to a booth
 * foreign ID and the booth is looked up by that ID. The share request is then either cancelled or
 * sent with booth arguments.
 */
package com.syrivel.atouch.domain.geolocalization.peoplefinder.boothlocation;

import android.content.Context;

import com.syrivel.atouch.domain.geolocalization.peoplefinder.ShareRequestAggregate;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedUserLocation;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.infrastructure.android.dataprovider.BoothDataProvider;

public class BoothIDSharedLocation implements SharedUserLocation {

    /**
     * Argument key carrying the booth's numeric ID, converted to a string.
     */
    public static final String BOOTH_ID_KEY = "booth_id";
    public static final String GEOLOC_KEY = "geoloc";

    private MapPosition position;

    public BoothIDSharedLocation(MapPosition position) {
        this.position = position;
    }

    @Override
    public void share(Context context, ShareRequestAggregate sharedParameters) {
        MapPositionResolver mapPositionResolver = new MapPositionResolver(context);
        String boothForeignId = mapPositionResolver.boothForeignIDFromLocation(position);

        // If no booth matches the resolved foreign ID, the lookup yields null and the request is
        // cancelled instead of sent.
        Booth booth = new BoothDataProvider(context).getBoothByForeignID(boothForeignId);
        if (booth == null) {
            sharedParameters.cancel();
        } else if (booth != null) {
            // The geoloc argument is sent as an empty string, so the booth ID is the only location
            // data in the request.
            sharedParameters.putArg(BOOTH_ID_KEY, String.valueOf(booth.getId()))
                    .putArg(GEOLOC_KEY, "")
                    .send();
        }
    }

}
