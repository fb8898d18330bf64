package com.syrivel.atouch.infrastructure.android.preference;

/**
 * Adds preferences to the section with the given key and follows the screen's lifecycle.
 */
public interface PreferencesBuilder {

    void buildPreferenceView(String preferenceKey);

    void pausePreferenceView();

    void resumePreferenceView();
}
