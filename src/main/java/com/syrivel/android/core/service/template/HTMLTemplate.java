package com.syrivel.android.core.service.template;

import android.content.Context;

/**
 * A plain HTML template: the page gets its data through the JavaScript bridge, so the text is
 * shown as it is.
 */
class HTMLTemplate implements TemplatingEngine {

    private final String template;

    HTMLTemplate(String template) {
        this.template = template;
    }

    @Override
    public String generateContent(Context context) {
        return template;
    }
}
