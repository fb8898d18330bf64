/*
 * Shows two toggles, one for the user profile and one for statistics, and keeps them in step with
 * login state and PolicyManager. The statistics toggle writes its checked state straight to
 * PolicyManager. The profile toggle logs out when unchecked, and when checked starts a login whose
 * result calls initProfilePreference again to redraw it.
 */
package com.syrivel.infrastructure.android.activity.policy;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.infrastructure.android.view.utils.LogoutUtils;

public class PolicySettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.policy_preference_screen);

        initPreferenceStates();
    }

    private void initPreferenceStates() {
        initProfilePreference();
        initStatsPreference();
    }

    private void initStatsPreference() {

        // A missing key gives null, and the setup is then skipped.
        TwoStatePreference stats = (TwoStatePreference) findPreference(getString(R.string.policy_preference_checkbox_app_user_information_key));

        if (stats != null) {
            stats.setSingleLineTitle(false);
            // Starts from the stored permission, not from any value saved by the preference
            // itself.
            stats.setChecked(PolicyManager.hasPermissionStats(getContext()));

            stats.setOnPreferenceClickListener(preference -> {
                // TwoStatePreference flips its own checked state before the click listener runs,
                // so this is the new value to store.
                boolean isChecked = ((TwoStatePreference) preference).isChecked();
                PolicyManager.setPermissionStats(getContext(), isChecked);
                return false;
            });

        }

    }

    /**
     * Also used as the login callback, so it must stay safe to run again on the same preference.
     */
    private void initProfilePreference() {
        TwoStatePreference profile = (TwoStatePreference) findPreference(getString(R.string.policy_preference_checkbox_profile_key));
        if (profile != null) {
            profile.setSingleLineTitle(false);
            boolean isUserLogged = LoginService.isUserLogged(getContext());
            // Checked only when a user is logged in.
            if (isUserLogged) {
                profile.setChecked(isUserLogged);
            }
            profile.setOnPreferenceClickListener(preference -> {
                // Unchecked means the user turned it off: the toggle is disabled while the logout
                // runs.
                if (!((TwoStatePreference) preference).isChecked()) {
                    preference.setEnabled(false);
                    LogoutUtils logoutUtils = new LogoutUtils(getContext(), null);
                    logoutUtils.beginLogout();
                } else {
                    ((TwoStatePreference) preference).setChecked(false);
                    LoginDSL.login(getContext(), new LoginListener() {
                        @Override
                        public void onSuccess() {
                            initProfilePreference();
                        }

                        @Override
                        public void onError() {
                            initProfilePreference();
                        }
                    });
                }
                return false;
            });
        }
    }
}
