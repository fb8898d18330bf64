/*
 * Template text held in memory and returned as given; the context argument is not used.
 */
package com.syrivel.android.core.service.template;

import android.content.Context;

class StringContentProvider implements ContentProvider {

    private final String content;

    StringContentProvider(String content) {
        this.content = content;
    }

    @Override
    public String getContent(Context context) {
        return content;
    }
}
