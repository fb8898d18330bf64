package com.syrivel.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static final String EMPTY_STRING = "";

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotNullAndNotEmpty(String value) {
        return !isNullOrEmpty(value);
    }

    /**
     * Returns the first part of value matching regex, or the empty string when nothing matches.
     */
    public static String extract(String value, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(value);
        return matcher.find() ? matcher.group() : EMPTY_STRING;
    }

    /**
     * Joins the non-empty parts with a single space, e.g. ("John", null, "Doe") gives "John Doe".
     */
    public static String joinWithSpace(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (isNotNullAndNotEmpty(part)) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }

    public static String joinWithComma(String[] parts) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(parts[i]);
        }
        return builder.toString();
    }

    /**
     * Wraps the value in single quotes, as an SQL string literal.
     */
    public static String surroundWithQuotes(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
