package com.syrivel.smartaction.android;

import android.app.Activity;

import timber.log.Timber;

public class SmartActionRedirectionActivity extends Activity
{
    @Override
    protected void onResume()
    {
        super.onResume();
        try {
            new SmartActionIntentProcessor().processIntent(this, getIntent());
        } catch (SmartActionException e) {
            Timber.e(e);
        }
        finish();
    }
}
