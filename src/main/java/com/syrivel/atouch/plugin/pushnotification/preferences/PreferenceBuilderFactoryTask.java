/*
 * Each call returns a new push preferences builder bound to the given fragment; nothing is cached
 * between calls.
 */
package com.syrivel.atouch.plugin.pushnotification.preferences;

import androidx.preference.PreferenceFragmentCompat;

import com.syrivel.atouch.infrastructure.android.preference.PreferenceBuilderFactory;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;

public class PreferenceBuilderFactoryTask implements PreferenceBuilderFactory {
    @Override
    public PreferencesBuilder createPreferenceBuilder(PreferenceFragmentCompat prefsFragment) {
        return new PushPreferencesBuilder(prefsFragment);
    }
}
