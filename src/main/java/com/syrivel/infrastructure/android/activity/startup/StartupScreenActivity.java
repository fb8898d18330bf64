package com.syrivel.infrastructure.android.activity.startup;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the full-screen startup screens (onboarding, permission requests): no title bar, the
 * page images fill the screen and tint the status bar.
 */
public abstract class StartupScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
