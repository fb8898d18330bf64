/*
 * Fluent front end for user-data queries: forClass, andGroupName and filter calls each add one
 * equality term to a QueryBuilder. A fixed map translates each ColumnType into its database column
 * name. Calls can be chained in any order, and the terms appear in the WHERE text in call order.
 * execute either returns the built SQLiteQuery or runs it through
 * UserDataProvider.UserDataQueryWrapper with a factory and hands the result to a strategy.
 */
package com.syrivel.infrastructure.android.dataprovider.query;

import android.content.Context;

import com.syrivel.domain.entity.userdata.UserDataFactory;
import com.syrivel.domain.entity.userdata.annotation.DataField.ColumnType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQuery;

import java.util.Date;
import java.util.HashMap;

public class UserDataQuery {

    private QueryBuilder builder;
    /**
     * Filled by buildColumnMapping in every constructor. ID and SHERPA_KEY both map to
     * "sherpa_key", so filtering on either hits the same column.
     */
    private HashMap<ColumnType, String> columnTypeBdColumnMapping = new HashMap<ColumnType, String>();

    /**
     * Create a new specific sql query
     */
    public static UserDataQuery newQuery(Context context) {
        // Uses QueryBuilder's default base query, the select-user-data-where string resource.
        return new UserDataQuery(context);
    }

    /**
     * Create a new specific sql query
     */
    public static UserDataQuery newQuery(Context context, String query) {
        // Filter terms land only where the given text contains ":where".
        return new UserDataQuery(context, query);
    }

    private UserDataQuery(Context context) {
        builder = new QueryBuilder(context);
        buildColumnMapping();
    }

    private UserDataQuery(Context context, String baseQuery) {
        builder = new QueryBuilder(context, baseQuery);
        buildColumnMapping();
    }

    private void buildColumnMapping() {
        // Each key gets exactly one column name. The PARAM_* groups map onto the pl_bool, pl_dtN,
        // pl_strN and pl_intN columns, with PARAM_INT using "pl_int" rather than "pl_int1".
        columnTypeBdColumnMapping.put(ColumnType.CLASS, "class");
        columnTypeBdColumnMapping.put(ColumnType.ID, "sherpa_key");
        columnTypeBdColumnMapping.put(ColumnType.GROUP_NAME, "group_name");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_USER_DATA_ID, "id");
        columnTypeBdColumnMapping.put(ColumnType.SHERPA_KEY, "sherpa_key");
        columnTypeBdColumnMapping.put(ColumnType.TARGET_TYPE, "target_type");
        columnTypeBdColumnMapping.put(ColumnType.TARGET_ID, "target_id");
        columnTypeBdColumnMapping.put(ColumnType.UPDATE_DT, "update_dt");
        columnTypeBdColumnMapping.put(ColumnType.CREATE_DT, "create_dt");
        columnTypeBdColumnMapping.put(ColumnType.DELETE_DT, "delete_dt");
        columnTypeBdColumnMapping.put(ColumnType.USER_ID, "user_id");
        columnTypeBdColumnMapping.put(ColumnType.UPDATE_ORIGIN, "update_origin");
        columnTypeBdColumnMapping.put(ColumnType.CREATE_ORIGIN, "create_origin");
        columnTypeBdColumnMapping.put(ColumnType.DELETE_ORIGIN, "delete_origin");
        columnTypeBdColumnMapping.put(ColumnType.EXT_KEY, "ext_key");
        columnTypeBdColumnMapping.put(ColumnType.LAST_SYNC_DT, "last_sync_dt");

        columnTypeBdColumnMapping.put(ColumnType.PARAM_BOOL, "pl_bool");

        columnTypeBdColumnMapping.put(ColumnType.PARAM_DATE_1, "pl_dt1");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_DATE_2, "pl_dt2");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_DATE_3, "pl_dt3");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_DATE_4, "pl_dt4");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_DATE_5, "pl_dt5");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_DATE_6, "pl_dt6");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_DATE_7, "pl_dt7");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_DATE_8, "pl_dt8");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_DATE_9, "pl_dt9");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_DATE_10, "pl_dt10");

        columnTypeBdColumnMapping.put(ColumnType.PARAM_STRING_1,  "pl_str1");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_STRING_2,  "pl_str2");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_STRING_3,  "pl_str3");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_STRING_4,  "pl_str4");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_STRING_5,  "pl_str5");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_STRING_6,  "pl_str6");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_STRING_7,  "pl_str7");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_STRING_8,  "pl_str8");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_STRING_9,  "pl_str9");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_STRING_10, "pl_str10");


        columnTypeBdColumnMapping.put(ColumnType.PARAM_INT, "pl_int");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_INT2, "pl_int2");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_INT3, "pl_int3");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_INT4, "pl_int4");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_INT5, "pl_int5");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_INT6, "pl_int6");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_INT7, "pl_int7");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_INT8, "pl_int8");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_INT9, "pl_int9");
        columnTypeBdColumnMapping.put(ColumnType.PARAM_INT10, "pl_int10");
    }

    public UserDataQuery forClass(String className){
        // Adds a "class = :N" term, so calling it twice adds two class terms rather than replacing
        // the first.
        builder.setClass(className);
        return this;
    }

    public UserDataQuery andGroupName(String groupName){
        builder.setGroupName(groupName);
        return this;
    }

    public UserDataQuery filter(ColumnType column, String value){
        // An unmapped ColumnType turns into an empty column name in the term.
        builder.addWhere(columnTypeDBName(column), value);
        return this;
    }

    public UserDataQuery filter(ColumnType column, Date value){
        builder.addWhere(columnTypeDBName(column), value);
        return this;
    }

    public UserDataQuery filter(ColumnType column, int value){
        // Boxing to Integer selects QueryBuilder's Integer overload, so the value is later bound
        // with addParam as an int rather than as a string.
        builder.addWhere(columnTypeDBName(column), Integer.valueOf(value));
        return this;
    }

    private String columnTypeDBName(ColumnType columnType) {
        // containsKey is checked first so that an unmapped or null ColumnType returns "" instead
        // of null.
        if(columnTypeBdColumnMapping.containsKey(columnType)){
            return columnTypeBdColumnMapping.get(columnType);
        }
        return "";
    }

    public void execute(UserDataProvider.ResultStrategy strategy, UserDataFactory factory) {
        // build reads every term added so far. Tokens were fixed when the terms were added, so
        // building again gives the same SQL and bindings.
        SQLiteQuery query = builder.build();
        // The wrapper executes the query with the factory, and the strategy is applied to what
        // that execution returns.
        new UserDataProvider.UserDataQueryWrapper(query).execute(factory).apply(strategy);
    }

    public SQLiteQuery execute(){
        // Returns the built but unrun query, leaving execution to the caller.
        return builder.build();
    }
}
