/*
 * Shows the push settings by placing a PushPreferencesFragment as the whole content view.
 */
package com.syrivel.atouch.plugin.pushnotification.preferences;

import android.os.Bundle;

import com.syrivel.infrastructure.android.setting.BaseSettingsActivity;

/**
 * Hosts the push settings screen (sound, vibration).
 */
public class PushPreferencesActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, so a recreated activity swaps in a fresh fragment.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PushPreferencesFragment()).commit();
    }
}
