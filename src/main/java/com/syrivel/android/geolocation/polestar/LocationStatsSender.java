/*
 * Decides whether a location fix should be reported as statistics. A fix is accepted when
 * geolocation is activated and it either moved more than 3 m from the last stored position or 30 s
 * have elapsed on a shared-preference timer. An accepted fix is stored, reported and restarts the
 * timer. Movement gives a USER_LOCATION_CHANGED event and elapsed time a USER_LOCATION_UPDATED
 * event, and one fix can send both.
 */
package com.syrivel.android.geolocation.polestar;

import android.content.Context;
import android.location.Location;

import com.syrivel.android.common.timer.IntervalTimer;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.android.timer.TimerFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class LocationStatsSender {
    private static final int MIN_VALID_DISTANCE_IN_METERS = 3;
    private static final int MIN_TIME_BETWEEN_STAT_MILLIS = 30000; // 30s

    private static final String TIMER_SHARE_PREF_KEY = "com.syrivel.android.statistics.decorator.geolocation.GeoLocationUserPositionListener.timer";
    private static final String LAST_USER_POSITION_LAT = "LAST_USER_POSITION_LAT";
    private static final String LAST_USER_POSITION_LON = "LAST_USER_POSITION_LON";

    public void send(Context context, Location location) {
        IntervalTimer timer = TimerFactory.createSharedPrefTimer(TIMER_SHARE_PREF_KEY, MIN_TIME_BETWEEN_STAT_MILLIS);
        boolean validDistance = isMovementValid(context, location.getLatitude(), location.getLongitude());
        boolean timeElapsed = timer.isElapsed();

        // True only when neither condition holds. For example, 2 m after 10 s is skipped, while 2
        // m after 40 s sends only the updated event.
        boolean invalidMvmt = !validDistance && !timeElapsed;

        if (isGeolocationActivated(context) && !invalidMvmt) {
            // Stored as floats, so later distance checks compare against rounded coordinates.
            EditionPreferences.INSTANCE.get().edit().putFloat(LAST_USER_POSITION_LAT, (float) location.getLatitude()).apply();
            EditionPreferences.INSTANCE.get().edit().putFloat(LAST_USER_POSITION_LON, (float) location.getLongitude()).apply();

            if (validDistance) {
                sendPositionStats(context, location, EventStatType.USER_LOCATION_CHANGED);
            }
            if (timeElapsed) {
                sendPositionStats(context, location, EventStatType.USER_LOCATION_UPDATED);
            }

            // Restarted after any accepted fix, including movement-only ones, so the 30 s always
            // counts from the last report.
            timer.restart();
        }
    }

    private void sendPositionStats(Context context, Location location, EventStatType action) {
        // The payload is brace-delimited text with unquoted keys, not strict JSON.
        StatisticSender.sendFromCurrentPage(context, action, "{"
            + "latitude"    + ": " + location.getLatitude() + ","
            + "longitude"   + ": " + location.getLongitude() + ","
            + "altitude"    + ": " + location.getAltitude() + ","
            + "bearing"     + ": " + location.getBearing() + ","
            + "accuracy"    + ": " + location.getAccuracy()
            + "}");
    }

    private boolean isGeolocationActivated(Context context) {
        return EditionPreferences.INSTANCE.get().getBoolean("GEOLOCATION_ACTIVATED", false);
    }

    private boolean isMovementValid(Context context, double lat, double lon) {
        // Defaults to 0,0 when nothing is stored yet, so the first fix is normally far enough away
        // to count as movement.
        float lastLat = EditionPreferences.INSTANCE.get().getFloat(LAST_USER_POSITION_LAT, 0);
        float lastLon = EditionPreferences.INSTANCE.get().getFloat(LAST_USER_POSITION_LON, 0);

        float[] dist = new float[1];
        // distanceBetween writes the distance in meters into dist[0].
        android.location.Location.distanceBetween(lastLat, lastLon, lat, lon, dist);
        float distanceInMeters = dist[0];
        return (distanceInMeters > MIN_VALID_DISTANCE_IN_METERS);
    }
}
