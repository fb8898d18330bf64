/*
 * Tracks five boolean device and app statuses and turns them into AeroGear category strings. The
 * constructor records the initial values. hasCategoriesChanged re-reads every status, stores it,
 * and reports whether any differed. getCategories then returns one on/off keyword per status plus
 * a "version-" entry; AbstractClient calls hasCategoriesChanged first so that list reflects
 * current values.
 */
package com.syrivel.atouch.plugin.pushnotification;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.provider.Settings;
import android.util.SparseArray;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.infrastructure.android.setting.SettingUtil;

import java.util.ArrayList;

/**
 * Class used to define the AeroGear push categories for current application status.
 */
class ClientPushCategories {

    private final Context context;
    /**
     * Keyed by CategoryCode; SparseArray keeps keys in ascending order, so getCategories lists the
     * LOGGED keyword first and the GEO_ENABLED_BY_USER keyword last.
     */
    private final SparseArray<CategoryStatus> monitoredCategories = new SparseArray<>();

    ClientPushCategories(Context context) {
        this.context = context;
        initDefaultCategories();
    }

    /**
     * Values are read now, so the first hasCategoriesChanged call returns true only if a status
     * changed since construction.
     */
    private void initDefaultCategories() {
        monitoredCategories.put(
                CategoryCode.LOGGED,
                new CategoryStatus(isUserLoggedIn(), "logged_in", "logged_out"));

        monitoredCategories.put(
                CategoryCode.LOCATION,
                new CategoryStatus(isLocationEnabled(), "location_enabled", "location_disabled"));

        monitoredCategories.put(
                CategoryCode.BLUETOOTH,
                new CategoryStatus(isBluetoothEnabled(), "bluetooth_enabled", "bluetooth_disabled"));

        monitoredCategories.put(
                CategoryCode.GEO_RUNNING,
                new CategoryStatus(isGeolocationRunning(), "geolocation_running", "geolocation_not_running"));

        monitoredCategories.put(
                CategoryCode.GEO_ENABLED_BY_USER,
                new CategoryStatus(isGeolocationEnabledByUser(), "geolocation_enabled", "geolocation_disabled"));

    }

    /**
     * Return true if at least one of the status has changed.
     */
    boolean hasCategoriesChanged() {
        // non short-circuit so that every status is updated
        return setStatus(CategoryCode.LOGGED, isUserLoggedIn())
                | setStatus(CategoryCode.LOCATION, isLocationEnabled())
                | setStatus(CategoryCode.BLUETOOTH, isBluetoothEnabled())
                | setStatus(CategoryCode.GEO_RUNNING, isGeolocationRunning())
                | setStatus(CategoryCode.GEO_ENABLED_BY_USER, isGeolocationEnabledByUser());
    }

    ArrayList<String> getCategories() {
        final ArrayList<String> categories = new ArrayList<>();
        for (int index = 0; index < monitoredCategories.size(); ++index) {
            int key = monitoredCategories.keyAt(index);
            final CategoryStatus status = monitoredCategories.get(key);

            if (status != null) {
                // For example, Bluetooth on adds "bluetooth_enabled" and Bluetooth off adds
                // "bluetooth_disabled".
                categories.add(status.value ? status.on : status.off);
            }
        }

        final String versionNumber = SettingUtil.getVersionName(context);
        // A version name X gives "version-X"; a null or empty name falls back to the
        // R.string.unknown text.
        categories.add(
                "version-" + (StringUtils.isNotNullAndNotEmpty(versionNumber) ?
                        versionNumber : context.getString(R.string.unknown)));

        return categories;
    }

    /**
     * Function used to set the category status.
     * @return true if the previous category value changed
     */
    private boolean setStatus(int categoryCode, boolean value) {
        // Precondition: categoryCode must be one of the five codes put in initDefaultCategories,
        // or status is null here.
        final CategoryStatus status = monitoredCategories.get(categoryCode);
        final boolean getHasChanged = status.value != value;
        status.value = value;
        return getHasChanged;
    }

    private boolean isUserLoggedIn() {
        return LoginService.isUserLogged(context);
    }

    private boolean isBluetoothEnabled() {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    private boolean isGeolocationRunning() {
        // False when no edition is current; otherwise the edition's GEOLOCATION_ACTIVATED
        // preference, which defaults to false.
        return ContainerCore.INSTANCE.hasCurrentEdition() && EditionPreferences.INSTANCE.get().getBoolean("GEOLOCATION_ACTIVATED", false);
    }

    private boolean isGeolocationEnabledByUser() {
        // Defaults to true, so geolocation counts as user-enabled until the preference is stored
        // as false.
        return ContainerCore.INSTANCE.hasCurrentEdition() && EditionPreferences.INSTANCE.get().getBoolean("geolocation_enable_key", true);
    }

    private boolean isLocationEnabled() {
        // If the setting is missing, locationMode keeps 0, which equals LOCATION_MODE_OFF, so
        // location is reported as disabled.
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (final Settings.SettingNotFoundException ignored) {

        }
        return !(locationMode == Settings.Secure.LOCATION_MODE_OFF);
    }

    /**
     * Keys into monitoredCategories; their numeric order fixes the order of the category list.
     */
    class CategoryCode {
        static final int LOGGED = 1;
        static final int LOCATION = 2;
        static final int BLUETOOTH = 3;
        static final int GEO_RUNNING = 4;
        static final int GEO_ENABLED_BY_USER =5 ;
    }

    /**
     * value holds the last status read; on and off are the category strings sent for true and
     * false.
     */
    class CategoryStatus {
        boolean value;
        String on;
        String off;

        CategoryStatus(boolean currentValue, String onKeyword, String offKeyword) {
            this.value = currentValue;
            this.on = onKeyword;
            this.off = offKeyword;
        }
    }
}
