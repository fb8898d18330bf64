package com.syrivel.android.core.service.template;

import android.content.Context;

/**
 * Produces the HTML of a template page.
 */
public interface TemplatingEngine {

    String generateContent(Context context);
}
