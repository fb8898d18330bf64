/*
 * Base activity for settings screens that applies the settings theme and sets up a titled, tinted
 * action bar with an up arrow that closes the activity.
 */
package com.syrivel.infrastructure.android.setting;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.syrivel.android.R;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;

public class BaseSettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so it applies to the window and views
        // created there.
        setTheme(R.style.SherpaPreferenceActivity);
        super.onCreate(savedInstanceState);
        ActionBar actionBar = this.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(ResourceUtils.INSTANCE.getLocalizedString("settings"));
            actionBar.setBackgroundDrawable(new ColorDrawable(EditionPackageResources.Companion.getInstance().getTone6()));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow finishes the activity instead of navigating to a parent; other items go to
        // the default handling.
        if (id == android.R.id.home) {
            this.finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
