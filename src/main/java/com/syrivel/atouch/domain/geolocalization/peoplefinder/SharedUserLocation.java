package com.syrivel.atouch.domain.geolocalization.peoplefinder;

import android.content.Context;

/**
 * A user's location in the form it is shared: puts its arguments into the request and sends it.
 */
public interface SharedUserLocation {

    void share(Context context, ShareRequestAggregate request);
}
