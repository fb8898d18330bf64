package com.syrivel.infrastructure.android.geolocalization;

import android.content.Context;

/**
 * Plug-in giving the version of the geolocation engine, reported in help e-mails.
 */
public interface GeolocationVersionProvider {

    String version(Context context);
}
