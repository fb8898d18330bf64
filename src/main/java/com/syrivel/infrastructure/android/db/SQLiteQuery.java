/*
 * Builds SQL by text substitution and runs it through an IDataProvider, the data source passed in
 * when the query is created. Callers chain the add*Param methods, each of which formats a value as
 * SQL text and stores it under a placeholder name. Then they call one exec*, forEach,
 * applyTemplate or list method. Each of those calls filterParameters to replace every placeholder
 * in the stored request before sending the SQL to the provider. The stored request is never
 * modified, so the same query can be run again after parameters are changed.
 */
package com.syrivel.infrastructure.android.db;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.core.db.dataprovider.IDataProvider;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.android.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import timber.log.Timber;

public class SQLiteQuery {

    /**
     * Integer literals used for booleans, because booleans are stored as 0 or 1 in SQL.
     */
    public static final String FALSE_KEYWORD = "0";
    public static final String TRUE_KEYWORD = "1";
    /**
     * Written unquoted, so a placeholder bound to it becomes SQL NULL rather than the string
     * 'NULL'.
     */
    public static final String NULL_KEYWORD = "NULL";

    /**
     * Maps a placeholder name to the SQL text that replaces it; putting the same name again
     * overwrites the earlier value.
     */
    private final HashMap<String, String> parameters;
    private final Context context;
    private String request;
    private final IDataProvider dataProvider;

    /**
     * Package-private, so instances are created within this package, for example by
     * SQLiteQueryFactory.
     */
    SQLiteQuery(Context context, IDataProvider db, String request) {
        this.context = context;
        this.dataProvider = db;
        this.request = request;
        this.parameters = new HashMap<>();
    }

    public boolean execForBoolean() {
        // True only when the result is exactly 1; results such as 2 or -1 give false.
        return execForLong() == 1;
    }

    public long execForLong() {
        String filteredRequest = filterParameters();
        return dataProvider.simpleQueryForLong(context, filteredRequest);

    }

    /**
     * Substitutes the default when the query yields 0. For example, with a default of 10 a result
     * of 0 returns 10 and a result of 7 returns 7.
     */
    public long execForLong(long defaultValueIfZero) {
        String filteredRequest = filterParameters();
        long value = dataProvider.simpleQueryForLong(context, filteredRequest);

        if (value != 0) {
            return value;
        } else {
            return defaultValueIfZero;
        }
    }

    public int execForInt() {
        // This is a narrowing cast, so a long outside the int range wraps around instead of
        // failing.
        return (int) execForLong();
    }

    /**
     * Falls back to defValue only when the provider returns null.
     */
    public String execForString(String defValue) {
        String result = execForString();
        if (result != null) {
            return result;
        }
        return defValue;
    }

    public String execForString() {
        String filteredRequest = filterParameters();
        return dataProvider.simpleQueryForString(context, filteredRequest);
    }

    public Cursor execForCursor() {
        String filteredRequest = filterParameters();
        return dataProvider.rawQuery(filteredRequest);
    }

    /**
     * replaceAll treats each name as a regular expression, while quoteReplacement keeps any $ or \
     * in values literal. For example, ":id" bound to 5 turns "WHERE id = :id" into "WHERE id = 5".
     * Replacement follows HashMap order, which is unspecified, so when one name is contained in
     * another the result depends on that order.
     */
    public String filterParameters() {
        String request = this.request;
        for (Map.Entry<String, String> entry : this.parameters.entrySet()) {
            request = request.replaceAll(entry.getKey(), Matcher.quoteReplacement(entry.getValue()));
        }
        return request;
    }

    public void exec() {
        String filteredRequest = filterParameters();
        dataProvider.execSQL(context, filteredRequest);
    }

    /**
     * Calls the template once per row and ignores its return value. Any exception, including one
     * from the template, is logged and stops the loop, so rows already handled stay handled. The
     * cursor is always closed.
     */
    public <T> void forEach(SqliteTemplate<T> template) {

        Cursor cursor = null;
        try {
            String filteredRequest = filterParameters();
            cursor = dataProvider.rawQuery(filteredRequest, null);

            if (cursor.moveToFirst()) {
                do {
                    template.execute(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Timber.e(e, "Error while querying database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }

    /**
     * Reads only the first row. Returns defValue when there are no rows or when any exception is
     * thrown.
     */
    public <T> T applyTemplate(SqliteTemplate<T> template, T defValue) {
        T result = defValue;
        Cursor cursor = null;
        try {
            String filteredRequest = filterParameters();
            cursor = dataProvider.rawQuery(filteredRequest, null);

            if (cursor.moveToFirst()) {
                result = template.execute(cursor);
            } else {
                result = defValue;
            }

        } catch (Exception e) {
            Timber.e(e, "Error while querying database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Maps the row at the cursor's current position to a value. It may throw, and each caller
     * catches and logs the exception.
     */
    public interface SqliteTemplate<T> {
        T execute(Cursor cursor) throws Exception;
    }

    /**
     * boundArguments go to rawQuery as positional arguments, in addition to the text substitution.
     * After an exception the rows collected so far are still returned.
     */
    public <T> List<T> list(SqliteTemplate<T> template, String... boundArguments) {
        List<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            String filteredRequest = filterParameters();
            cursor = dataProvider.rawQuery(filteredRequest, boundArguments);

            if (cursor.moveToFirst()) {
                do {
                    result.add(template.execute(cursor));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Timber.e(e, "Error while querying database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Inserts the value verbatim, with no quoting or escaping, so it must already be valid SQL.
     */
    public SQLiteQuery addRawParam(String name, String value) {
        addParam(name, value);
        return this;
    }

    public SQLiteQuery addParam(String name, int value) {
        addParam(name, Integer.toString(value));
        return this;
    }

    public SQLiteQuery addParam(String name, float value) {
        addParam(name, Float.toString(value));
        return this;
    }

    public SQLiteQuery addParam(String name, long value) {
        addParam(name, Long.toString(value));
        return this;
    }

    public SQLiteQuery addParam(String name, double value) {
        addParam(name, Double.toString(value));
        return this;
    }

    /**
     * Wraps the escaped value in single quotes to make an SQL string literal.
     */
    public SQLiteQuery addStringParam(String name, String value) {
        addParam(name, "'" + StringUtils.escapeSQL(value) + "'");
        return this;
    }

    // Ajout d'un param√®tre correspondant a une date
    public SQLiteQuery addDateParam(String name, Date value) {
        addParam(name, "\"" + StringUtils.escapeSQL(SimpleDateFormatCache.getSQLDateFormat().format(value)) + "\"");
        return this;
    }

    /**
     * Adds a trailing % for LIKE prefix matching. For example, "ab" becomes 'ab%'.
     */
    public SQLiteQuery addStringPrefixParam(String name, String value) {
        addParam(name, "'" + StringUtils.escapeSQL(value) + "%'");
        return this;
    }

    /**
     * Stores the value directly in the map with a % on both sides for substring LIKE matching. For
     * example, "ab" becomes '%ab%'.
     */
    public SQLiteQuery addStringLikeParam(String name, String value) {
        this.parameters.put(name, "'%" + (value != null ? StringUtils.escapeSQL(value) : value) + "%'");
        return this;
    }

    /**
     * Joins the quoted values with commas for use inside IN (...). For example, {"a","b"} becomes
     * 'a','b', and an empty array gives an empty string.
     */
    public SQLiteQuery addStringArrayParam(String name, String[] value) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String string : value) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append("'" + StringUtils.escapeSQL(string) + "'");
        }

        addParam(name, stringBuilder.toString());
        return this;
    }

    private SQLiteQuery addParam(String name, String value) {
        this.parameters.put(name, value);
        return this;
    }

    /**
     * Unboxes value, so a null Boolean throws here; addNullableParam handles null.
     */
    public SQLiteQuery addBooleanParam(String name, Boolean value) {
        addParam(name, value ? TRUE_KEYWORD : FALSE_KEYWORD);
        return this;
    }

    /**
     * Each addNullableParam overload binds unquoted NULL for a null value and otherwise defers to
     * the matching typed method.
     */
    public SQLiteQuery addNullableParam(String name, Boolean value) {
        if (value == null) {
            addRawParam(name, NULL_KEYWORD);
        } else {
            addBooleanParam(name, value);
        }
        return this;
    }

    public SQLiteQuery addNullableParam(String name, String value) {
        if (value == null) {
            addRawParam(name, NULL_KEYWORD);
        } else {
            addStringParam(name, value);
        }
        return this;
    }

    public SQLiteQuery addNullableParam(String name, Integer value) {
        if (value == null) {
            addRawParam(name, NULL_KEYWORD);
        } else {
            addParam(name, value);
        }
        return this;
    }

    public SQLiteQuery addNullableParam(String name, Long value) {
        if (value == null) {
            addRawParam(name, NULL_KEYWORD);
        } else {
            addParam(name, value);
        }
        return this;
    }

    public SQLiteQuery addNullableParam(String name, Date value) {
        if (value == null) {
            addRawParam(name, NULL_KEYWORD);
        } else {
            addDateParam(name, value);
        }
        return this;
    }
}
