/*
 * Creates SQLiteQuery instances and cursors against the show database returned by
 * DataProviderFactory.getShowDatabase. Overloads taking an int treat it as a string resource id
 * and load the SQL text with context.getString. The buildShowDataQuery variants pre-bind two
 * quoted string placeholders, ":user" and ":editionUTCOffset", before the caller adds its own
 * parameters. The cursor and execSql helpers call the provider directly and perform no placeholder
 * substitution.
 */
package com.syrivel.infrastructure.android.db;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.core.db.dataprovider.DataProvider;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.db.dataprovider.IDataProvider;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.service.user.authentication.LoginService;

public class SQLiteQueryFactory {

    /**
     * @deprecated Please use now buildShowDataQuery()
     */
    @Deprecated
    public static SQLiteQuery buildUserDataQuery(Context context, int sql) {
        return buildShowDataQuery(context, sql);
    }

    /**
     * @deprecated Please use now buildShowDataQuery()
     */
    @Deprecated
    public static SQLiteQuery buildUserDataQuery(Context context, String sql) {
        return buildShowDataQuery(context, sql);
    }

    /**
     * The only builder here that uses a caller-supplied DataProvider and binds no parameters.
     */
    public static SQLiteQuery buildSQLQuery(Context context, DataProvider db, String request) {
        return new SQLiteQuery(context, db, request);
    }

    public static SQLiteQuery buildShowDataQuery(Context context, int sql) {
        String request = context.getString(sql);
        return buildShowDataQuery(context, request);
    }

    /**
     * The user id and UTC offset are read when the query is built, not when it runs.
     */
    public static SQLiteQuery buildShowDataQuery(Context context, String request) {
        DataProvider showDatabase = DataProviderFactory.getShowDatabase(context);
        String loggedUserId = LoginService.getLoggedUserId();
        String offset = ShowService.resolveShowUTCOffset(context);
        return new SQLiteQuery(context, showDatabase, request)
                .addStringParam(":user", loggedUserId)
                .addStringParam(":editionUTCOffset", offset);
    }

    /**
     * Same bindings as the overload above, but every source is supplied by the caller.
     */
    public static SQLiteQuery buildShowDataQuery(Context context, IDataProvider dataProvider, String loggedUserId, String offset, String request) {
        return new SQLiteQuery(context, dataProvider, request)
                .addStringParam(":user", loggedUserId)
                .addStringParam(":editionUTCOffset", offset);
    }

    /**
     * Differs from buildShowDataQuery only in that nothing is pre-bound.
     */
    public static SQLiteQuery buildShowDataQueryWithNoParameter(Context context, int sql) {
        DataProvider showDatabase = DataProviderFactory.getShowDatabase(context);
        String request = context.getString(sql);
        return new SQLiteQuery(context, showDatabase, request);
    }

    public static SQLiteQuery buildGenericQuery(Context context, int sql) {
        return new SQLiteQuery(context, DataProviderFactory.getShowDatabase(context), context.getString(sql));
    }

    /**
     * Returns an open cursor that the caller must close; placeholders in request are not replaced.
     */
    public static Cursor buildShowDataCursor(Context context, String request) {
        DataProvider showDatabase = DataProviderFactory.getShowDatabase(context);
        return showDatabase.rawQuery(request);
    }

    public static Cursor buildShowDataCursor(Context context, String request, String[] bindedArguments) {
        DataProvider showDatabase = DataProviderFactory.getShowDatabase(context);
        return showDatabase.rawQuery(request, bindedArguments);
    }

    /**
     * arguments go to execSQL as positional bind values, not through text substitution.
     */
    public static void execSql(Context context, int sql, Object... arguments) {
        DataProvider showDatabase = DataProviderFactory.getShowDatabase(context);
        String request = context.getString(sql);
        showDatabase.execSQL(context, request, arguments);
    }


}
