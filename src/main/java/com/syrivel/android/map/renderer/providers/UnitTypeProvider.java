/*
 * Decides whether distances are shown in metres or in feet, and formats them with a localized unit
 * label. A value saved with setUserUnitType in the global preferences always wins. Without one,
 * the country of the first configured locale decides, and only US, LR and MM give feet. Both
 * formatting steps look up the unit type again, so a change to the preference applies to the next
 * call.
 */
package com.syrivel.android.map.renderer.providers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.os.ConfigurationCompat;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.data.local.ResourceUtils;

public class UnitTypeProvider {
    private static final String PREF_UNIT_TYPE = "IsMetricUnitType";
    private static final float FEET_PER_METER = 3.28084f;
    public static boolean unitTypeIsMetric(Context context) {
        SharedPreferences preferences =
                ContainerPreferencesKt.globalPreference(context);
        // The contains check keeps the false default of getBoolean from being taken for a saved
        // choice of feet.
        if (preferences.contains(PREF_UNIT_TYPE)) {
            return preferences.getBoolean(PREF_UNIT_TYPE, false);
        } else {
            return isMetric(context);
        }
    }

    public static void setUserUnitType(Context context, boolean isMetric) {
        ContainerPreferencesKt.globalPreference(context)
                .edit()
                .putBoolean(PREF_UNIT_TYPE, isMetric)
                .apply();
    }

    public static String getDistanceInUserUnitsAsString(Context context, int distanceInMeters) {
        String unitsString = unitTypeIsMetric(context)
                ? ResourceUtils.INSTANCE.getLocalizedString("map_distance_m")
                : ResourceUtils.INSTANCE.getLocalizedString("map_distance_ft");
        // The localized format gets the whole-number distance first and the unit label second.
        return String.format(
                ResourceUtils.INSTANCE.getLocalizedString("map_distance_and_units"),
                getDistanceInUserUnits(context, distanceInMeters),
                unitsString);
    }

    private static boolean isMetric(Context context) {
        // Only the first locale is checked; an empty country code falls to the default case and
        // counts as metric.
        String country = ConfigurationCompat.getLocales(context.getResources().getConfiguration())
                .get(0).getCountry().toUpperCase();
        switch (country) {
            case "US": // USA
            case "LR": // Liberia
            case "MM": // Burma
                return false;
            default:
                return true;
        }
    }



    /**
     * Example: 100 m in imperial mode gives 100 * 3.28084 = 328.084, which the int cast truncates
     * to 328 ft.
     */
    private static int getDistanceInUserUnits(Context context, int distanceInMeters) {
        return unitTypeIsMetric(context)
                ? distanceInMeters
                : (int) ((float) distanceInMeters * FEET_PER_METER);
    }


}
