/*
 * Gives the preference framework a new PolicyPreferenceBuilder for each fragment it is handed.
 */
package com.syrivel.infrastructure.android.activity.policy;

import androidx.preference.PreferenceFragmentCompat;

import com.syrivel.atouch.infrastructure.android.preference.PreferenceBuilderFactory;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;

public class PolicyPreferenceBuilderFactory implements PreferenceBuilderFactory {

    @Override
    public PreferencesBuilder createPreferenceBuilder(PreferenceFragmentCompat preferenceFragment) {
        // A new builder each time, so each fragment reads the policy-on flag when its own builder
        // is created.
        return new PolicyPreferenceBuilder(preferenceFragment);
    }
}
