/*
 * Assembles a show-data SQLiteQuery from a base SQL string by collecting equality terms. At build
 * time it replaces the ":where" marker with "column = :N" terms joined by AND and binds each token
 * to its value. Terms must be added before build, which reads them all each time it runs. Tokens
 * are numbered from the builder's own counter, so they stay unique within one builder.
 */
package com.syrivel.infrastructure.android.dataprovider.query;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class QueryBuilder {

    private final static String AND_KEYWORD_SQL = " AND ";
    private static final String WHERE_PLACEHOLDER_WHEN_THEREIS_NOTHING_TO_WHERE = "1=1";

    private Context context;

    private List<ParameterValue<?>> queryParameters = new ArrayList<ParameterValue<?>>();
    private String baseQuery;
    /**
     * Next token number: each ParameterValue takes the current value and bumps it, giving :0, :1,
     * :2 in the order terms are added.
     */
    private Integer columnToken = 0;

    QueryBuilder(Context context) {
        this.context = context;
        this.baseQuery = context.getString(R.string.sql_req_select_user_data_where);
    }

    QueryBuilder(Context context, String baseQuery) {
        this.context = context;
        this.baseQuery = baseQuery;
    }

    public void setClass(String className) {
        queryParameters.add(new ParameterValue<String>("class", className));
    }

    public void setGroupName(String groupName) {
        queryParameters.add(new ParameterValue<String>("group_name", groupName));
    }

    public void addWhere(String columnName, String value) {
        queryParameters.add(new ParameterValue<String>(columnName, value));
    }

    public void addWhere(String columnName, Date value) {
        queryParameters.add(new ParameterValue<Date>(columnName, value));
    }

    public void addWhere(String columnName, Integer value) {
        queryParameters.add(new ParameterValue<Integer>(columnName, value));
    }

    public SQLiteQuery build() {
        String whereClause = buildWhereClause();
        // With no terms the marker becomes "1=1", so text such as "WHERE :where" still forms a
        // condition that matches every row.
        if (StringUtils.isNullOrEmpty(whereClause)) {
            whereClause = WHERE_PLACEHOLDER_WHEN_THEREIS_NOTHING_TO_WHERE;
        }

        // replace swaps every ":where" occurrence in the base text, so a base query without it
        // gets its parameters bound but no filter terms.
        String preparedQuery = baseQuery.replace(":where", whereClause);
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, preparedQuery);
        addParameters(query);
        return query;
    }

    private void addParameters(SQLiteQuery query) {
        for (ParameterValue<?> parameterValue : queryParameters) {
            // The value's type decides the binding. Integer and Date get their own calls, and
            // anything else, including a null value, is cast to String.
            if (parameterValue.value instanceof Integer) {
                query.addParam(parameterValue.token, ((Integer) parameterValue.value).intValue());
            } else if (parameterValue.value instanceof Date) {
                query.addDateParam(parameterValue.token, (Date) parameterValue.value);
            } else {
                query.addStringParam(parameterValue.token, (String) parameterValue.value);
            }
        }
    }

    private String buildWhereClause() {
        String whereClause = "";
        for (ParameterValue<?> term : queryParameters) {
            // Example: class "Note" then pl_int 5 gives "class = :0 AND pl_int = :1 AND " before
            // the trailing AND is cut.
            whereClause = whereClause.concat(term.columnName + " = " + term.token + AND_KEYWORD_SQL);
        }
        return removeLastANDKeyword(whereClause);
    }

    private String removeLastANDKeyword(String whereClause) {
        // Cuts exactly the length of " AND " from the end, and an empty string is returned
        // untouched.
        return whereClause.length() == 0 ? whereClause : whereClause.substring(0, whereClause.length() - AND_KEYWORD_SQL.length());
    }

    /**
     * Inner rather than static, so its constructor can read and advance the enclosing builder's
     * columnToken.
     */
    private class ParameterValue <T> {
        String token;
        T value;
        String columnName;

        ParameterValue(String columnName, T value) {
            this.columnName = columnName;
            Integer semiToken = columnToken++;
            this.token = ":" + semiToken;
            this.value = value;
        }
    }
}
