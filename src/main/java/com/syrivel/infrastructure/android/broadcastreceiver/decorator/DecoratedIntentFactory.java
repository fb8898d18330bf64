package com.syrivel.infrastructure.android.broadcastreceiver.decorator;

import android.content.Intent;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Wraps the navigation in progress behind another screen.
 */
public interface DecoratedIntentFactory {

    /**
     * The returned intent starts the given activity; the navigation in progress is handed to it
     * (extra {@code DecoratedIntent.class.toString()}), and its original intent stays the one of
     * the navigation.
     */
    DecoratedIntent createActivityIntent(Intent activityIntent);
}
