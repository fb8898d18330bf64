/*
 * Static helpers that record which beacon notifications have been shown, kept as a string array of
 * IDs under BEACON_SHOWN in EditionPreferences, and check a notification against that array. A
 * separate boolean flag says whether notifications may repeat. The Context parameters are
 * accepted, but the values come from the EditionPreferences singleton.
 */
package com.syrivel.beacon.common;

import android.content.Context;

import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.beacon.common.beacon.BeaconNotification;

import java.util.Arrays;

import org.apache.commons.lang.ArrayUtils;

public class UserBeaconPreference {

    public static final String BEACON_NOTIFICATION_REPEATABLE = "BEACON_NOTIFICATION_REPEATABLE";
    public static final String BEACON_SHOWN = "BEACON_SHOWN";

    /**
     * IDs are appended without a duplicate check; for example, stored {"3","7"} plus notification
     * 9 becomes {"3","7","9"}, and marking 9 again adds a second "9".
     */
    public static void setBeaconNotificationAsViewed( Context context, BeaconNotification notification ) {
        // get all previous saved viewed Beacons preference
        String[] allBeaconViewed = getAllBeaconViewed( context );
        int allBeaconViewedLen = allBeaconViewed.length;

        // increment array length by 1
        String[] copy = Arrays.copyOf( allBeaconViewed, allBeaconViewedLen + 1 );

        // add current notification's id to list
        copy[ copy.length - 1 ] = String.valueOf( notification.getId() );

        // save preference
        EditionPreferences.INSTANCE.storeStringArray( BEACON_SHOWN, copy );
    }

    public static boolean isNotificationRepeatable( Context context ) {
        // Defaults to false when the flag was never stored.
        return EditionPreferences.INSTANCE.get().getBoolean( BEACON_NOTIFICATION_REPEATABLE, false );
    }

    public static boolean isNotificationAlreadyViewed( Context context, BeaconNotification notification ) {
        return isNotificationAlreadyViewed( pullAllViewedNotificationIDs( context ), notification );
    }

    public static boolean isNotificationAlreadyViewed( String[] alreadyShowIDs, BeaconNotification notification ) {
        // Matches on the ID's decimal string form, the same form setBeaconNotificationAsViewed
        // stores.
        return ArrayUtils.contains( alreadyShowIDs, String.valueOf( notification.getId() ) );
    }

    public static String[] pullAllViewedNotificationIDs( Context context ) {
        return getAllBeaconViewed( context );
    }

    private static String[] getAllBeaconViewed( Context context ) {
        return EditionPreferences.INSTANCE.getStringArray( BEACON_SHOWN );
    }

}
