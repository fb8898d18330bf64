package com.syrivel.android.geolocation.polestar.preference;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;

/**
 * The indoor-location line of the settings screen: a switch showing whether location works
 * (location, Bluetooth and the edition's geolocation feature). SettingsFragment re-checks it on
 * every resume, since the user may change the device settings meanwhile.
 */
public class PoleStarPreferenceBuilder implements PreferencesBuilder {

    private final PreferenceFragmentCompat fragment;
    private SwitchPreferenceCompat preference;

    public PoleStarPreferenceBuilder(PreferenceFragmentCompat fragment) {
        this.fragment = fragment;
    }

    @Override
    public void buildPreferenceView(String preferenceKey) {
        PreferenceCategory section = fragment.findPreference(preferenceKey);
        preference = new SwitchPreferenceCompat(fragment.requireContext());
        preference.setTitle(ResourceUtils.INSTANCE.getLocalizedString("permission_label_geolocation"));
        preference.setPersistent(false);
        preference.setSelectable(false);
        section.addPreference(preference);
        checkForPermission();
    }

    public void checkForPermission() {
        if (preference != null) {
            preference.setChecked(PermissionManager.newInstance(fragment.requireContext()).isGeolocationTurnedOn());
        }
    }

    @Override
    public void pausePreferenceView() {
    }

    @Override
    public void resumePreferenceView() {
        checkForPermission();
    }
}
