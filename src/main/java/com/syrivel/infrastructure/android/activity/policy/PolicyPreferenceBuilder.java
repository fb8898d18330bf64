/*
 * Adds the policy entry to a host preference fragment when the policy feature is on; tapping the
 * entry opens PolicySettingsActivity. Whether the policy is on is read once, when the builder is
 * built, so later changes are not seen by this instance.
 */
package com.syrivel.infrastructure.android.activity.policy;

import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.atouch.infrastructure.android.preference.PreferencesBuilder;

class PolicyPreferenceBuilder implements PreferencesBuilder {

    private final PreferenceFragmentCompat preferenceFragment;
    /**
     * Captured in the constructor from PolicyManager.isPolicyOn; every later call to
     * buildPreferenceView uses this stored value.
     */
    private final boolean isOn;

    PolicyPreferenceBuilder(PreferenceFragmentCompat preferenceFragment) {
        this.preferenceFragment = preferenceFragment;
        this.isOn = PolicyManager.isPolicyOn(preferenceFragment.getContext());
    }

    @Override
    public void buildPreferenceView(String preferenceFileKey) {
        // When the policy is off, nothing is added to the fragment.
        if (isOn) {
            preferenceFragment.addPreferencesFromResource(R.xml.policy_preference);

            final Preference policyPreference = preferenceFragment.findPreference(preferenceFragment.getString(R.string.policy_preference_key));
            // The key may not be found in the inflated XML, so the listener is attached only when
            // the entry exists.
            if (policyPreference != null) {
                policyPreference.setOnPreferenceClickListener(preference -> {
                    Intent intent = new Intent(preferenceFragment.getActivity(), PolicySettingsActivity.class);
                    preferenceFragment.startActivity(intent);
                    // Returning false reports the click as not consumed.
                    return false;
                });
            }
        }
    }

    @Override
    public void pausePreferenceView() {
        // Nothing to do
    }
    @Override
    public void resumePreferenceView() {
        // Nothing to do
    }
}
