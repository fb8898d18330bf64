package com.syrivel.infrastructure.android.preferences;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.locale.LocaleService;

/**
 * The identity of this installation as the servers see it: the install id kept by
 * {@link com.syrivel.android.common.Installation} (one file, so every caller gets the same id) and the
 * user's locale.
 */
public class Installation {

    public static String id(Context context) {
        return com.syrivel.android.common.Installation.id(context);
    }

    /** The user's locale as "xx_YY". */
    public static String locale(Context context) {
        return LocaleService.getUserCurrentLocaleAsString(context);
    }
}
