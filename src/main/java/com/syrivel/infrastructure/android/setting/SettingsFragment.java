/*
 * Main settings screen. It inflates the settings XML, fills in the about text, the manual
 * synchronization entry and the agenda entry, and then adds plugin-supplied sections. Each plugin
 * section comes from a PreferencesBuilder kept in preferenceBuilders. The fragment forwards
 * lifecycle events to these builders: resume on start, pause on destroy, and a permission check on
 * resume for PoleStarPreferenceBuilder instances. When no plugin factory exists, the extra
 * settings section is removed from the screen.
 */
package com.syrivel.infrastructure.android.setting;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.syrivel.android.R;
import com.syrivel.android.geolocation.polestar.preference.PoleStarPreferenceBuilder;
import com.syrivel.atouch.infrastructure.android.preference.PreferenceBuilderFactory;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;
import com.syrivel.atouch.infrastructure.android.service.IForceUpdate;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.data.local.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Filled only by initExtraSettings during onCreatePreferences; the lifecycle callbacks iterate
     * over it afterwards.
     */
    private List<PreferencesBuilder> preferenceBuilders = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The resource must be set before the init methods run, because each of them looks up its
        // preference by key.
        setPreferencesFromResource(R.xml.settings, rootKey);
        initAboutText();
        initSynchronizationPreferences();
        initAgendaPreferences();
        initExtraSettings();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Builders are paused here on destroy, while resuming happens in onStart, so a stop
        // without a destroy does not pause them.
        for (PreferencesBuilder preferencesBuilder : preferenceBuilders) {
            preferencesBuilder.pausePreferenceView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        for (PreferencesBuilder preferenceBuilder : preferenceBuilders) {
            preferenceBuilder.resumePreferenceView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        for (PreferencesBuilder preferenceBuilder : preferenceBuilders) {
            // Only PoleStarPreferenceBuilder instances get the permission check; all other
            // builders are skipped.
            if(preferenceBuilder instanceof PoleStarPreferenceBuilder){
                ((PoleStarPreferenceBuilder) preferenceBuilder).checkForPermission();
            }
        }

    }

    private void initAboutText() {
        Preference preference = findPreference(getString(R.string.preference_version_key));

        // Uses getActivity, so this must run only while the fragment is attached.
        preference.setSummary(SettingUtil.getAboutApplicationText(getActivity()));
    }

    private void initExtraSettings() {
        List<PreferenceBuilderFactory> factories = PluginFactory.createPreferenceBuilderFactories();
        String settingKey = getString(R.string.settings_preference_key);

        // With no factories there is no plugin content, so the section keyed by settingKey is
        // dropped from the screen.
        if (factories.isEmpty()) {
            removeSettingSection(settingKey);
        } else {
            PreferencesBuilder preferenceBuilder;

            for (PreferenceBuilderFactory factory : factories) {
                // Each factory receives this fragment and builds its view under the shared setting
                // key, and the builder is kept for lifecycle forwarding.
                preferenceBuilder = factory.createPreferenceBuilder(this);
                preferenceBuilder.buildPreferenceView(settingKey);
                preferenceBuilders.add(preferenceBuilder);
            }
        }
    }

    private void removeSettingSection(String settingKey) {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        Preference pref = findPreference(settingKey);

        // A missing section is left alone instead of failing.
        if (pref != null){
            preferenceScreen.removePreference(pref);
        }
    }

    private void initSynchronizationPreferences() {
        Preference preference = findPreference(getString(R.string.manual_synchronization_preference_key));

        preference.setTitle(ResourceUtils.INSTANCE.getLocalizedString("manual_synchronization_description"));

        preference.setSummary(ResourceUtils.INSTANCE.getLocalizedString("manual_synchronization_summary"));

        if(preference != null) {
            // A click starts a download through the IForceUpdate implementation from
            // PluginFactory; once it ends, the about text shows the revision it left. Returning
            // false lets default click handling continue.
            preference.setOnPreferenceClickListener(preference1 -> {
                ((IForceUpdate) PluginFactory.implementationsOf(IForceUpdate.class).each())
                        .executeDownload(getActivity(), () -> {
                            // The download callback can arrive after the fragment has left its
                            // activity. isAdded guards initAboutText, whose getString and
                            // getActivity calls need an attached fragment.
                            if (isAdded()) {
                                initAboutText();
                            }
                        }, false, true);

                return false;
            });
        }
    }

    private void initAgendaPreferences() {
        Preference preference = findPreference(getString(R.string.notification_agenda_preference_key));

        preference.setTitle(ResourceUtils.INSTANCE.getLocalizedString("notification_agenda_checkbox_title"));

        preference.setSummary(ResourceUtils.INSTANCE.getLocalizedString("notification_agenda_checkbox_summary"));

        if(preference != null) {
            preference.setOnPreferenceClickListener(preference1 -> {
                // Opens the agenda settings screen; returning false leaves the click to default
                // handling.
                startActivity(new Intent(getActivity(), AgendaSettingsActivity.class));

                return false;
            });
        }
    }

}
