/*
 * Onboarding screen that asks the user to turn on location use. Its image and the page name it
 * records depend on whether the location feature is included: with it, the geolocation image and
 * view name are used; without it, the proximity image and beacon view name. Yes stores the in-app
 * switch as on and hands over to the PermissionManager to request device location. No stores it as
 * off and leaves with a slide animation. The screen closes itself once the manager reports
 * location as enabled.
 */
package com.syrivel.infrastructure.android.activity.permission;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.activity.startup.StartupScreenFragmentFactory;

public class LocationPermissionActivity extends PermissionActivity {
    @Override
    protected YesNoButtonFragment newFragment() {
        int onboarding_yes_no = R.layout.onboarding_yes_no;
        int drawableRes =
                PermissionManager.checkFeatureIncluded(this, PermissionManager.IncludedFeatures.LOCATION) ?
                        R.drawable.permission_geolocation : R.drawable.permission_proximity;
        return StartupScreenFragmentFactory.newFragment(YesNoButtonFragment.class, onboarding_yes_no, drawableRes);
    }

    @Override
    public void onYes() {
        // apply writes to disk asynchronously, but the in-memory value changes at once, so the
        // manager sees true straight away.
        ContainerPreferencesKt.globalPreference(this).edit().putBoolean("geolocation_enable_key", true).apply();
        getPermissionManager().showDeviceLocationPermissions(this);
    }

    @Override
    public void onNo() {
        ContainerPreferencesKt.globalPreference(this).edit().putBoolean("geolocation_enable_key", false).apply();
        super.onNo();
        // Runs after super.onNo has called finish, so the exit uses the slide-right animation.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void onLocationStatusChanged(boolean enabled) {
        // Ignores the passed flag and checks again through the manager, finishing only when
        // location is enabled.
        if (getPermissionManager().isLocationEnabled()) {
            finish();
        }
    }

    @Override
    public void onBluetoothStatusChanged(int status) {
        // do nothing
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((ATouchApplication)getApplication()).addPageToNavigationHistory(
                PermissionManager.checkFeatureIncluded(this, PermissionManager.IncludedFeatures.LOCATION)?
                        "PermissionsLocationView": "PermissionsBeaconView", false, "");
    }

}
