/*
 * Builds date formatters for query columns in the user's current locale. The locale is looked up
 * through LocaleService each time a formatter is built, so a locale change applies to formatters
 * built afterwards.
 */
package com.syrivel.android.core.infrastructure.sqlserializer.re.formatter;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.locale.LocaleService;

import java.util.Locale;

/**
 * Date formatters in the user's locale.
 */
public class FormatterFactory {

    private final Context context;

    public FormatterFactory(Context context) {
        this.context = context;
    }

    public DateTimeFormatter buildDateTimeFormatter(String column, String outputFormat) {
        return new DateTimeFormatter(column, outputFormat, getLocale());
    }

    /**
     * The style variant is returned through the DateTimeFormatter type, so callers can use both
     * builders alike.
     */
    public DateTimeFormatter buildDateTimeStyleFormatter(String column, String outputStyle) {
        return new DateTimeStyleFormatter(column, outputStyle, getLocale());
    }

    /**
     * The user's locale as the content file names it (e.g. "en_US").
     */
    public String getLocaleString() {
        return LocaleService.getUserCurrentLocaleAsString(context);
    }

    /**
     * Not cached, so every formatter reflects the locale at the moment it is built.
     */
    private Locale getLocale() {
        return LocaleService.getUserCurrentLocale(context);
    }
}
