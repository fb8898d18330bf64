package com.syrivel.infrastructure.android.view.template.js;

/**
 * Sends JavaScript back to the template page.
 */
public interface JavascriptCallback {

    void callback(String javascript);
}
