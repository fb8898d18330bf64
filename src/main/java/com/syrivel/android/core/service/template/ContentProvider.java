package com.syrivel.android.core.service.template;

import android.content.Context;

/**
 * The raw text of a template.
 */
public interface ContentProvider {

    String getContent(Context context);
}
