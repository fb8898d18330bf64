/*
 * Adapts an Android Intent to ReadOnlyIntent by delegating the action to it and wrapping it in an
 * IntentBundle for the extras.
 */
package com.syrivel.domain.intent;

import android.content.Intent;

import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.infrastructure.android.utils.IntentBundle;

/**
 * An Android intent seen through ReadOnlyIntent.
 */
public class ReadOnlyIntentImpl implements ReadOnlyIntent {

    private final Intent intent;

    public ReadOnlyIntentImpl(Intent intent) {
        this.intent = intent;
    }

    @Override
    public String getAction() {
        return intent.getAction();
    }

    @Override
    public IBundle getExtras() {
        // Builds a fresh wrapper on each call, always around the same intent.
        return new IntentBundle(intent);
    }
}
