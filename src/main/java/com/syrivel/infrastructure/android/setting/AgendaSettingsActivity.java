/*
 * Puts the agenda settings fragment in place of the activity's content view once the base activity
 * is created.
 */
package com.syrivel.infrastructure.android.setting;

import android.os.Bundle;

/**
 * Hosts the agenda reminder settings (sound, vibration).
 */
public class AgendaSettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new AgendaSettingsFragment()).commit();
    }
}
