/*
 * Static string helpers for null or empty checks, HTML and SQL escaping, case-insensitive regex
 * search and replace, splitting and parsing text flags. A bracketed list can be turned into one
 * string and parsed back into an array.
 */
package com.syrivel.android.core.utils;

import com.syrivel.domain.Constants;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

public class StringUtils {

	public static boolean isNotNullAndNotEmpty(String string) {
		return (string != null && !string.equals(Constants.EMPTY_STRING));
	}
	
	public static boolean isAllStringNotNullAndNotEmpty(String... string) {
		for(String strings : string) {
			if (!isNotNullAndNotEmpty(strings)) {
				return false;
			}
		}
		
		return true;
	}

	public static boolean isNullOrEmpty(String string) {
		return !isNotNullAndNotEmpty(string);
	}
	
	public static String unescapeHTML(String compositionText) {
		return StringEscapeUtils.unescapeHtml(compositionText);
	}

	/**
	 * key is a regex. Each matched text is then replaced literally across the whole result, so
	 * content "Foo foo" with key "foo" and newString "X" gives "X X".
	 */
	public static String replaceWithIgnoreCase(String content, String key, String newString) {
		String result = content;
		
		Matcher matcher = Pattern.compile(key, Pattern.CASE_INSENSITIVE).matcher(content);
		while(matcher.find()) {
			String previousString = matcher.group();
			result = result.replace(previousString, newString);
		}
		return result;
	}

	public static String encodeURL(String url) {
		return URLEncoder.encode(url);
	}

	public static String escapeSQL(String query) {
		if(StringUtils.isNullOrEmpty(query)) {
			return "";
		}
		// Backslashes are doubled first, so the backslashes added for quotes below are not doubled
		// again. For example, O'Brien becomes O''Brien.
		String escapedQuery = query.replace("\\", "\\\\");
		escapedQuery = escapedQuery.replace("\"", "\\\"");
		escapedQuery = escapedQuery.replace("'", "''");
		return escapedQuery;
	}

	public static String unescapeSQL(String query) {
		if(query == null) {
			return "";
		}
		// Undoes escapeSQL in the same order. Unlike escapeSQL, an empty input is returned as it
		// is.
		String escapedQuery = query.replace("\\\\", "\\");
		escapedQuery = escapedQuery.replace("\\\"", "\"");
		escapedQuery = escapedQuery.replace("''", "'");
		return escapedQuery;
	}

	public static String resolveMatchedCaseInsensitiveString(String bigStringWhereToSearch, String regexToSearch) {
		Pattern pattern = Pattern.compile(regexToSearch, Pattern.CASE_INSENSITIVE);
		return resolvedMatchedString(bigStringWhereToSearch, pattern);
	}

	private static String resolvedMatchedString(String bigStringWhereToSearch, Pattern pattern) {
		Matcher matcher = pattern.matcher(bigStringWhereToSearch);
		// Only the first match is used; no match gives "" here, or -1 in the index variant below.
		if(matcher.find()) {
			return matcher.group();
		} else {
			return "";
		} 
	}

	public static int resolveFirstIndexOfCaseInsensitiveMatchedString(String bigStringWhereToSearch, String regexToSearch) {
		Pattern pattern = Pattern.compile(regexToSearch, Pattern.CASE_INSENSITIVE);
		return resolveFirstIndexOfMatchedString(bigStringWhereToSearch, pattern);
	}

	private static int resolveFirstIndexOfMatchedString(String bigStringWhereToSearch, Pattern pattern) {
		Matcher matcher = pattern.matcher(bigStringWhereToSearch);
		if(matcher.find()) {
			return matcher.start();
		} else {
			return -1;
		} 
	}

	/**
	 * Wrapper for the split method that returns an empty array
	 * when the string is empty.
	 */
	public static String[] split(String string, String splitter) {
		String[] tokens = string.split(splitter);
		// Splitting with no match gives a single token equal to the input, so an input equal to
		// Constants.EMPTY_STRING maps to EMPTY_STRING_ARRAY.
		if(tokens.length == 1) {
			if(tokens[0].equals(Constants.EMPTY_STRING)) {
				return Constants.EMPTY_STRING_ARRAY;
			}
		}
		return tokens;
	}

	public static boolean stringStartsWithInsensitivePrefix(String string, String prefix) {
		return string.toLowerCase().startsWith(prefix.toLowerCase());
	}

	public static boolean parseBoolean(String string) {
		// "1", or any string starting with t or T, gives true, so "true" and "T" are true and "0"
		// is false. The string must be non-null and non-empty, or substring throws.
		return "1".equalsIgnoreCase(string) || "t".equalsIgnoreCase(string.substring(0, 1));
	}

	public static String replaceNullWithEmptyString(final String string) {
		return string == null ? "" : string;
	}

	
	public static String arrayStrToSingleStr(String[] collection) {
		return Arrays.toString(collection);
	}
	
	public static String[] singleStrToArrayStr(String collection) {
		if(collection == null) return null;
		// Reverses Arrays.toString: "[a, b]" loses its brackets and becomes "a,b", then ["a",
		// "b"].
		return collection.substring(1, collection.length() - 1).replaceAll(", ", ",").split(",");
	}
}
