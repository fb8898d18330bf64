/*
 * Adds the sort fields of a SortGroup to a SQL query string. The query is first scanned for an
 * ORDER BY at parenthesis depth zero. If there is none, a new " ORDER BY ..." clause goes at the
 * end, after any trailing semicolon is removed. If there is one, the group's fields go right after
 * the existing keyword, so they sort before the query's own keys.
 */
package com.syrivel.infrastructure.android.view.data.group;

import com.syrivel.android.core.utils.StringUtils;

public class GroupInjector {

	public static final String ORDER_BY_SQL_TEXT = "ORDER BY";

	public static final String SQL_SORT_SEPARATOR = ", ";

	public static String injectIntoSQLQuery(final String sqlQuery, final SortGroup group) {

		// This finds the first case-insensitive "ORDER BY" outside parentheses, so one inside a
		// subquery is skipped but one inside a literal also takes the second branch.
		if (resolveTopLevelOrderByIndex(sqlQuery) == -1) {

			return injectIntoSQLQueryWithoutOrderBy(sqlQuery, group);

		} else {

			return injectIntoSQLQueryWithOrderBy(sqlQuery, group);
		}

	}

	public static String injectIntoSQLQueryWithoutOrderBy(final String sqlQuery, final SortGroup group) {

		// A char plus a String is string concatenation, so this gives " ORDER BY name ASC " for
		// one ascending field.
		final String sqlGroup = ' ' + ORDER_BY_SQL_TEXT + convertGroupToSQL(group);
		String inSqlQuery;

		// The semicolon is only found when it is the last non-blank character, and it is dropped
		// without being put back. Without a semicolon the query is not trimmed, so trailing blanks
		// stay before the clause.
		if (sqlQuery.trim().endsWith(";")) {
			final String withoutSemiColon = sqlQuery.trim();
			inSqlQuery = withoutSemiColon.substring(0, withoutSemiColon.length() - 1);
		} else {
			inSqlQuery = sqlQuery;
		}

		return injectIntoSQLQuery(inSqlQuery, sqlGroup, inSqlQuery.length());
	}

	public static String injectIntoSQLQueryWithOrderBy(final String sqlQuery, final SortGroup group) {

		// Points just past the keyword. For "SELECT * FROM t ORDER BY x" the keyword is at 16, so
		// the insert happens at 24.
		final int indexOfOrderBySQLText = resolveTopLevelOrderByIndex(sqlQuery)
				+ ORDER_BY_SQL_TEXT.length();

		// With one field this gives " name ASC ,", which turns the example into "... ORDER BY name
		// ASC , x". It needs a top-level ORDER BY to exist, as the two-argument injectIntoSQLQuery
		// checks first.
		final String groupSQL = convertGroupToSQL(group) + SQL_SORT_SEPARATOR.trim();
		return injectIntoSQLQuery(sqlQuery, groupSQL, indexOfOrderBySQLText);
	}

	/**
	 * A case-insensitive match on the keyword with a single space. Parentheses inside literals
	 * still change the depth. An extra ")" makes the depth negative, so no later match counts.
	 */
	private static int resolveTopLevelOrderByIndex(final String sqlQuery) {
		int depth = 0;
		for (int i = 0; i < sqlQuery.length(); i++) {
			final char c = sqlQuery.charAt(i);
			if (c == '(') {
				depth++;
			} else if (c == ')') {
				depth--;
			} else if (depth == 0 && sqlQuery.regionMatches(true, i, ORDER_BY_SQL_TEXT, 0, ORDER_BY_SQL_TEXT.length())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The offset must lie between 0 and the query length, or StringBuilder.insert throws.
	 */
	public static String injectIntoSQLQuery(final String sqlQuery, final String sqlGroup, final int offset) {

		final StringBuilder stringBuilder = new StringBuilder(sqlQuery);

		stringBuilder.insert(offset, sqlGroup);

		return stringBuilder.toString();
	}

	/**
	 * For name ASC and id DESC the builder holds " name ASC, id DESC, ". The trailing ", " is cut
	 * and a space is added. With no fields the builder holds only " ", the end index becomes -1,
	 * and substring throws.
	 */
	public static String convertGroupToSQL(final SortGroup group) {
		final StringBuilder stringBuilder = new StringBuilder(" ");

		for (final FieldSort sort : group.getFieldsSort()) {

			stringBuilder.append(sort.getFieldName());
			stringBuilder.append(" ");
			stringBuilder.append(sort.getDirection().toString());

			stringBuilder.append(SQL_SORT_SEPARATOR);
		}
		final String finalQuery = stringBuilder.toString().substring(0, stringBuilder.length() - SQL_SORT_SEPARATOR.length()).concat(" ");
		return finalQuery;
	}

}
