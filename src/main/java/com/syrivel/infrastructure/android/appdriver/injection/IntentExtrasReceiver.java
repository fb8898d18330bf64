package com.syrivel.infrastructure.android.appdriver.injection;

/**
 * A view whose annotated fields are filled from the activity's intent extras.
 */
public interface IntentExtrasReceiver {

    /**
     * Called once every annotated field has been set.
     */
    void onInjectionDone();
}
