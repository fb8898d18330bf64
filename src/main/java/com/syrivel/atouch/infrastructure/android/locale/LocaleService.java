/*
 * Static accessors that read the user's locale from the container preferences, either as a Locale,
 * as a string, or falling back to English.
 */
package com.syrivel.atouch.infrastructure.android.locale;

import android.content.Context;

import com.syrivel.android.core.container.ContainerPreferencesKt;

import java.util.Locale;

/**
 * The user's locale as InitializeUserLocaleTask stored it.
 */
public class LocaleService {

    public static Locale getUserCurrentLocale(Context context) {
        return ContainerPreferencesKt.getUserCurrentLocalePref(context);
    }

    public static String getUserCurrentLocaleAsString(Context context) {
        return ContainerPreferencesKt.getUserCurrentLocaleAsString(context);
    }

    /** English while no locale is stored yet. */
    public static Locale getUserCurrentLocaleDefaultEnglish(Context context) {
        // Reads the USER_LOCALE key directly and returns Locale.ENGLISH when that key holds no
        // value.
        return ContainerPreferencesKt.getLocale(context, "USER_LOCALE", Locale.ENGLISH);
    }
}
