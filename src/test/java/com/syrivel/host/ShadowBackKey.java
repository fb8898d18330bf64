package com.syrivel.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The Back key as Android handles it: when nothing of the app takes Back, Activity.onBackPressed
 * finishes the activity through its own finish(), the app's override included (Robolectric's
 * ShadowActivity finishes it without calling that override, so a page screen never popped the page
 * history). Registered for every test in robolectric.properties.
 */
@Implements(Activity.class)
public class ShadowBackKey extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected void onBackPressed() {
        activity.finish();
    }
}
