/*
 * Variant of the date-time formatter whose output uses one of the locale's predefined date or time
 * styles, picked by keywords in the format string rather than an explicit pattern. Construction
 * runs the overridden buildFormatters, which keeps the SQL input parser and asks getStyle for the
 * output DateFormat. format then parses and reformats, and falls back to the raw value on failure.
 */
package com.syrivel.android.core.infrastructure.sqlserializer.re.formatter;

import com.syrivel.android.core.utils.SimpleDateFormatCache;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeStyleFormatter extends DateTimeFormatter {

    private static String SUBSTRING_DATE = "date";
    private static String SUBSTRING_TIME = "time";
    private static String SUBSTRING_SHORT = "short";
    private static String SUBSTRING_MEDIUM = "medium";
    private static String SUBSTRING_LONG = "long";

    public DateTimeStyleFormatter(String xPathKey, String format, Locale locale) {
        super(xPathKey,format,locale);
    }

    @Override
    protected void buildFormatters(String format, Locale locale) {
        inputSdf =  SimpleDateFormatCache.getSQLDateFormat();
        // getStyle reads the inherited format field, not the format parameter.
        outputSdf = getStyle(locale);
    }

    @Override
    public Object format(String value) {
        try {
            Date date = inputSdf.parse(value);
            value = outputSdf.format(date);
        } catch (Exception e) {
            // Keep the original value when it can't be parsed.
        }
        return value;
    }

    private DateFormat getStyle(Locale locale) {
        // Matching ignores case and looks for substrings, e.g. "DATE_LONG" lowercases to
        // "date_long", which contains "date" and "long", so a long date instance is returned.
        String lowerFormat = format.toLowerCase();
        // "date" is tested before "time", so "datetime_short" yields a short date-only formatter.
        // Within each group "short" wins over "medium" and "long".
        if (lowerFormat.contains(SUBSTRING_DATE)){
            if (lowerFormat.contains(SUBSTRING_SHORT)){
                return DateFormat.getDateInstance(DateFormat.SHORT, locale);
            } else if (lowerFormat.contains(SUBSTRING_MEDIUM)){
                return DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
            } else if (lowerFormat.contains(SUBSTRING_LONG)){
                return DateFormat.getDateInstance(DateFormat.LONG, locale);
            }
        }

        if (lowerFormat.contains(SUBSTRING_TIME)){
            if (lowerFormat.contains(SUBSTRING_SHORT)){
                return DateFormat.getTimeInstance(DateFormat.SHORT, locale);
            } else if (lowerFormat.contains(SUBSTRING_MEDIUM)){
                return DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
            } else if (lowerFormat.contains(SUBSTRING_LONG)){
                return DateFormat.getTimeInstance(DateFormat.LONG, locale);
            }
        }
        // Reached when no keyword pair matches, e.g. "date" without a size word, or "full": medium
        // date plus medium time.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
    }
}
