package com.syrivel.atouch.infrastructure.android.preference;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Plug-in factory of a builder that adds its preferences to the settings screen.
 */
public interface PreferenceBuilderFactory {

    PreferencesBuilder createPreferenceBuilder(PreferenceFragmentCompat preferenceFragment);
}
