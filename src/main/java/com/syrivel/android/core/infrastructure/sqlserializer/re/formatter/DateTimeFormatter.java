/*
 * Reformats a date-time string read with the shared SQL date format into a pattern and locale
 * chosen by the caller. If parsing or formatting fails, the input is returned unchanged.
 */
package com.syrivel.android.core.infrastructure.sqlserializer.re.formatter;

import com.syrivel.android.core.utils.SimpleDateFormatCache;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeFormatter extends AbstractValueFormatter {

    protected SimpleDateFormat inputSdf;

    protected DateFormat outputSdf;

    private final Locale locale;

    public DateTimeFormatter(String xPathKey, String format, Locale locale) {
        super(xPathKey, format);
        this.locale = locale;
        // Called last, after the superclass constructor and the locale assignment, so an override
        // of buildFormatters can read fields already set.
        buildFormatters(format, locale);
    }

    protected void buildFormatters(String format, Locale locale) {
        inputSdf = SimpleDateFormatCache.getSQLDateFormat();
        outputSdf = SimpleDateFormatCache.getSimpleDateFormat(format, locale);
    }

    @Override
    public Object format(String value) {
        try {
            // Any exception from parse or format is swallowed, so the value passed in is returned
            // as it came.
            Date date = inputSdf.parse(value);
            value = outputSdf.format(date);
        } catch (Exception e) {
            // Keep the original value when it can't be parsed.
        }
        return value;
    }

    public Locale getLocale() {
        return locale;
    }
}
