/*
 * Builds SimpleDateFormat objects for given patterns and locales, and for two fixed database date
 * patterns. Every method returns a new instance on each call, so callers never share one
 * formatter.
 */
package com.syrivel.android.core.utils;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.locale.LocaleService;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SimpleDateFormatCache {
	
	public static final String DATABASE_STANDARD_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DATABASE_EDITION_CONFIG_FORMAT = "yyyy-MM-dd";
	
	public static SimpleDateFormat getSimpleDateFormat(String format) {
		return new SimpleDateFormat(format, Locale.getDefault());
	}
	
	public static SimpleDateFormat getSimpleDateFormat(String format, Locale locale) {
		return new SimpleDateFormat(format, locale);
	}

	/**
	 * The pattern text comes from a string resource, and the locale comes from LocaleService
	 * rather than the device default.
	 */
	public static SimpleDateFormat getSimpleDateFormatForCurrentLocale(Context context, int formatResourceIdentifier) {
		Locale currentUserLocale = LocaleService.getUserCurrentLocaleDefaultEnglish(context);
		return getSimpleDateFormat(context.getString(formatResourceIdentifier), currentUserLocale);
	}
	
	public static SimpleDateFormat getSQLDateFormat() {
		return getSimpleDateFormat(DATABASE_STANDARD_FORMAT, Locale.getDefault());
	}
	
	/**
	 * Date only, with no time part, unlike getSQLDateFormat.
	 */
	public static SimpleDateFormat getEditionConfigSQLDateFormat() {
		return getSimpleDateFormat(DATABASE_EDITION_CONFIG_FORMAT, Locale.getDefault());
	}
}
