/*
 * Runs the smart action from the launching intent whenever the activity resumes, then finishes
 * itself.
 */
package com.syrivel.smartaction.android;

import android.app.Activity;

public class SmartActionRedirectionActivity extends Activity
{
    @Override
    protected void onResume()
    {
        super.onResume();
        new SmartActionIntentProcessor().processIntent(this, getIntent());
        finish();
    }
}
