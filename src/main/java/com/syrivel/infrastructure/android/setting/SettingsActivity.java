/*
 * Settings screen that builds on the base activity setup: it colors the status bar and action bar
 * from the edition palette, titles the toolbar and shows SettingsFragment as the window content.
 */
package com.syrivel.infrastructure.android.setting;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.syrivel.android.R;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;

/**
 * The settings for the application.
 */
public class SettingsActivity extends BaseSettingsActivity {

    public SettingsActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EditionPackageResources editionPackageResources = EditionPackageResources.Companion.getInstance();
        Window window = getWindow();

        // The system-bar background flag is required for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(editionPackageResources.getTone8());

        // This is the framework ActionBar, separate from the support action bar set up in
        // BaseSettingsActivity, and it is tinted only when present.
        ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(editionPackageResources.getTone6()));
        }

        Toolbar toolBar = (Toolbar) findViewById(R.id.action_bar);
        toolBar.setTitle(ResourceUtils.INSTANCE.getLocalizedString("settings"));
        // Replacing android.R.id.content puts the fragment in the activity's root content view,
        // replacing any fragment already there.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

}
