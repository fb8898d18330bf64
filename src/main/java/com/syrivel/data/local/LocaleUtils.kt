/*
 * Converts between Locale objects and strings of the form language_country, splitting on the first
 * underscore after trimming.
 */
package com.syrivel.data.local

import java.util.Locale

public object LocaleUtils {
    @JvmStatic
    public fun String.getLanguageAsLocale(): String = trim().substringBefore('_')

    @JvmStatic
    public fun String.getCountryAsLocale(): String = trim().substringAfter('_', "")

    @JvmStatic
    public fun String.toLocale(): Locale {
        return Locale(getLanguageAsLocale(), getCountryAsLocale())
    }

    @JvmStatic
    public fun Locale.localeToString(): String = "${this.language}_${this.country}"
}
