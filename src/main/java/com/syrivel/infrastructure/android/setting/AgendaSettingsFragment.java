/*
 * Shows the agenda reminder settings: it inflates a preference screen, replaces titles and
 * summaries with localized strings, and sets the sound and vibration switches from the stored
 * edition preferences. onCreate performs the whole setup in order. The resource must be added
 * before the lookups, and the lookups must assign the switch fields before their state is set.
 */
package com.syrivel.infrastructure.android.setting;

import android.os.Bundle;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.syrivel.android.R;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.data.local.ResourceUtils;

public class AgendaSettingsFragment extends PreferenceFragmentCompat {

    private PreferenceCategory agendaPreferenceCategory;
    private TwoStatePreference notificationAgendaSoundPreference;
    private TwoStatePreference notificationAgendaVibrationPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.agenda_preference_screen);
        initAgendaPreferences();
        setNotificationState();
    }

    /**
     * The screen is already added in onCreate, so this callback has nothing left to do.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Do nothing here
    }

    private void initAgendaPreferences() {
        // The category is found by the key from the string resource and then retitled with
        // localized text. A missing or differently typed preference in the XML fails here, with a
        // null dereference or a cast error.
        agendaPreferenceCategory = (PreferenceCategory) findPreference(getString(R.string.notification_agenda_checkbox_title));
        agendaPreferenceCategory.setTitle(ResourceUtils.INSTANCE.getLocalizedString("notification_agenda_checkbox_title"));

        String notificationAgendaSoundPreferenceKey = getString(R.string.notification_agenda_sound_checkbox_preference);
        String notificationAgendaVibrationPreferenceKey = getString(R.string.notification_agenda_vibration_checkbox_preference);

        notificationAgendaSoundPreference = (TwoStatePreference) findPreference(notificationAgendaSoundPreferenceKey);
        notificationAgendaSoundPreference.setTitle(ResourceUtils.INSTANCE.getLocalizedString("notification_agenda_sound_checkbox_title"));
        notificationAgendaSoundPreference.setSummary(ResourceUtils.INSTANCE.getLocalizedString("notification_agenda_sound_checkbox_description"));

        notificationAgendaVibrationPreference = (TwoStatePreference) findPreference(notificationAgendaVibrationPreferenceKey);
        notificationAgendaVibrationPreference.setTitle(ResourceUtils.INSTANCE.getLocalizedString("notification_agenda_vibration_checkbox_title"));
        notificationAgendaVibrationPreference.setSummary(ResourceUtils.INSTANCE.getLocalizedString("notification_agenda_vibration_checkbox_description"));
    }

    /**
     * Shows the stored sound and vibration flags in the switches and enables both unconditionally.
     */
    private void setNotificationState() {
        notificationAgendaSoundPreference.setChecked(EditionPreferences.INSTANCE.isAgendaReminderSoundActivated());
        notificationAgendaVibrationPreference.setChecked(EditionPreferences.INSTANCE.isAgendaReminderVibrationActivated());
        notificationAgendaSoundPreference.setEnabled(true);
        notificationAgendaVibrationPreference.setEnabled(true);
    }
}
