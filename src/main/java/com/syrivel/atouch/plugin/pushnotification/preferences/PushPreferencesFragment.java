/*
 * Settings screen for the push sound and vibration toggles, backed by a PushPreferencesProvider.
 * Each toggle starts from its stored value and writes changes back through one shared change
 * listener. On stop, the provider is saved and an OnPreferencesEvent is posted on the event bus.
 */
package com.syrivel.atouch.plugin.pushnotification.preferences;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.plugin.pushnotification.OnPreferencesEvent;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.activity.permission.PushPreferencesProvider;

public class PushPreferencesFragment extends PreferenceFragmentCompat {

    /**
     * The anonymous listener reads prefStorage only when a change arrives, so it works even though
     * that field is assigned later, in onCreate.
     */
    private final Preference.OnPreferenceChangeListener onItemClicked  = new Preference.OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // A value is stored as true only when the toggle turns on and the preference is
            // enabled; for example, newValue true on a disabled preference stores false.
            prefStorage.set(
                    preference.getKey(),
                    newValue.equals(true) && preference.isEnabled()

            );
            // Returning true lets the toggle take its new checked state.
            return true;
        }
    };
    private PushPreferencesProvider prefStorage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.push_preference_screen);

        PreferenceCategory preferenceCategory = findPreference(getString(R.string.push_preference_category_key));
        preferenceCategory.setTitle(ResourceUtils.INSTANCE.getLocalizedString("push_preference_settings_title"));
        // The provider must exist before initPreferenceList runs, because that method reads each
        // stored value from it.
        prefStorage = new PushPreferencesProvider(getActivity());
        initPreferenceList(getPreferenceScreen());

    }

    /**
     * Left empty because the screen is loaded from XML in onCreate instead.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public void onStop() {
        super.onStop();
        notifyPushNotificationClient();
    }

    private void notifyPushNotificationClient() {
        // Saving comes before posting, so the stored values are already written when the event
        // goes out.
        prefStorage.save();
        BaseEventBus.post(new OnPreferencesEvent());
    }

    private void initPreferenceList(PreferenceGroup preferenceGroup) {
        TwoStatePreference soundPref = preferenceGroup.findPreference(getActivity().getString(R.string.push_pref_key_sound));
        soundPref.setTitle(ResourceUtils.INSTANCE.getLocalizedString("sound_preference_title"));
        soundPref.setSummary(ResourceUtils.INSTANCE.getLocalizedString("notification_show_sound_checkbox_description"));
        soundPref.setChecked(prefStorage.get(soundPref.getKey()));
        soundPref.setOnPreferenceChangeListener(onItemClicked);

        TwoStatePreference vibratePref = preferenceGroup.findPreference(getActivity().getString(R.string.push_pref_key_vibrate));
        vibratePref.setTitle(ResourceUtils.INSTANCE.getLocalizedString("vibrate_preference_title"));
        vibratePref.setSummary(ResourceUtils.INSTANCE.getLocalizedString("notification_show_vibration_checkbox_description"));
        vibratePref.setChecked(prefStorage.get(vibratePref.getKey()));
        vibratePref.setOnPreferenceChangeListener(onItemClicked);
    }
}
