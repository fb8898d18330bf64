/*
 * Adds the push-notification entry to a settings fragment and keeps its title and icon in step
 * with the notification permission. The PermissionManager reports status changes to the inner
 * listener, which rewrites the shared preference field. Clicks open PushPreferencesActivity when
 * notifications are enabled and the system notification settings otherwise. Pause and resume
 * switch the manager's observers off and on.
 */
package com.syrivel.atouch.plugin.pushnotification.preferences;

import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.activity.permission.PermissionCallbacks;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;

class PushPreferencesBuilder implements PreferencesBuilder {

    private final PreferenceFragmentCompat preferenceFragment;
    private final PermissionManager permissionManager;
    private Preference preference;

    PushPreferencesBuilder(PreferenceFragmentCompat preferenceFragment) {
        this.preferenceFragment = preferenceFragment;
        // The manager is tied to whatever activity the fragment has at construction time, so the
        // builder is expected to be created once the fragment is attached.
        this.permissionManager = PermissionManager.newInstance(preferenceFragment.getActivity(), new PermissionListener());
    }

    @Override
    public void buildPreferenceView(String prefPathRoot) {

        preferenceFragment.addPreferencesFromResource(R.xml.push_preference);
        preference = preferenceFragment.findPreference(preferenceFragment.getString(R.string.push_preference_key));
        preference.setTitle(ResourceUtils.INSTANCE.getLocalizedString("push_preference_settings_title"));
        preference.setSummary(ResourceUtils.INSTANCE.getLocalizedString("push_preference_settings_summary"));

        if (preference != null) {

            // The current status is pushed once right after the lookup; it must stay after the
            // assignment above because the listener writes to the preference field.
            permissionManager.fireNotificationStatusChanged(permissionManager.isNotificationEnabled());

            preference.setOnPreferenceClickListener(preference -> {
                if (permissionManager.isNotificationEnabled()) {
                    Intent intent = new Intent(preferenceFragment.getActivity(), PushPreferencesActivity.class);
                    preferenceFragment.startActivity(intent);
                } else {
                    permissionManager.showNotificationSettings(preferenceFragment.getActivity());
                }
                // Returning false tells the preference framework the click was not consumed.
                return false;
            });
        }
    }

    @Override
    public void pausePreferenceView() {
        permissionManager.resumeObservers(false);
    }

    @Override
    public void resumePreferenceView() {
        permissionManager.resumeObservers(true);
    }

    private class PermissionListener implements PermissionCallbacks {
        @Override
        public void onLocationStatusChanged(boolean enabled) {}

        /**
         * Enabled gives the normal settings title with the notification icon; disabled switches to
         * the "enable" title and a warning icon.
         */
        @Override
        public void onNotificationStatusChanged(boolean enabled) {
            preference.setTitle(ResourceUtils.INSTANCE.getLocalizedString(enabled ?
                "push_preference_settings_title" :
                "push_preference_settings_title_enable"));
            preference.setIcon(enabled ? R.drawable.ic_notification : R.drawable.ic_warning);
        }

        @Override
        public void onBluetoothStatusChanged(int bluetoothPermissionStatus) {}
    }

}
