/*
 * Copies a chosen set of string extras from one intent into another, and assembles the chain of
 * navigation intent consumers.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Intent;

public class NavigationIntentReceiverUtil {

    /**
     * Default key set: the six navigation extras shared by the page and module redirects.
     */
    public static void copyBroadcastedIntentExtrasInIntent(Intent broadcastedIntent, Intent intentToComplete) {
        copyBroadcastedIntentExtrasInIntent(broadcastedIntent, intentToComplete,
                "FROM_PAGE_KEY", "targetParameterName", "targetParameterValue",
                "DATA_TYPE_KEY", "TAB_ARGS_KEY", "TAB_ID_KEY");
    }

    /**
     * Misspelled alias that only delegates to the two-argument copy; GotoPageIntentConsumer still
     * calls this name.
     */
    @Deprecated
    public static void copyBroacastedIntentExtrasInIntent(Intent broadcastedIntent, Intent intentToComplete) {
        copyBroadcastedIntentExtrasInIntent(broadcastedIntent, intentToComplete);
    }

    public static void copyBroadcastedIntentExtrasInIntent(Intent broadcastedIntent, Intent intentToComplete, String... extraToCopyKeys) {
        for (String keyToCopy : extraToCopyKeys) {
            // Each listed key is written even when absent from the source, in which case the
            // target gets a null value; a non-string value is also read as null.
            intentToComplete.putExtra(keyToCopy, broadcastedIntent.getStringExtra(keyToCopy));
        }
    }

    /**
     * Nested setNext calls link the consumers, with page navigation listed first, followed by
     * sign-in, home, note, active touch, agenda and chat.
     */
    public static AbstractIntentConsumer buildNavigationIntentConsumerChain() {
        return new GotoPageIntentConsumer()
                .setNext(new GotoSignInPageConsumer()
                .setNext(new GotoHomePageConsumer()
                .setNext(new GotoNoteActivityConsumer()
                .setNext(new ActiveTouchConsumer()
                .setNext(new GotoAgendaIntentConsumer().setNext(new GotoChatConsumer()))))));
    }

}
