/*
 * Stores statistic events in the statistics database and reads or removes them in batches. All SQL
 * text comes from string resources loaded in the constructor. Each method builds a query through
 * SQLiteQueryFactory, binds named parameters and runs it. Reads and writes must agree on column
 * order: pushEvent binds twelve fields and buildEvent reads them back by position 0 to 11.
 */
package com.syrivel.android.statistics.provider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.db.dataprovider.DataProvider;
import com.syrivel.android.statistics.StatisticEvent;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.List;

public class DatabaseStatisticEventProvider {

    /**
     * Passing this to getEvents selects every stored event instead of a limited batch.
     */
    public static final int ALL_RECORDS = -1;
    public static final int MIN_SAFE_COUNT = 20;
    public static final int DIVIDER = 10;

    private final String sqlSelectAllEvents;
    private final String sqlSelectCountEvents;
    private final String sqlPushStats;
    private final String sqlDeleteAllStats;
    private final String sqlDeleteCountStats;
    private final Context context;
    private final DataProvider dataProvider;

    public DatabaseStatisticEventProvider(Context context, DataProvider dataProvider) {
        this.context = context;
        this.dataProvider = dataProvider;

        sqlSelectAllEvents = context.getString(R.string.sql_req_select_events);
        sqlSelectCountEvents = context.getString(R.string.sql_req_select_events_limit);
        sqlPushStats = context.getString(R.string.sql_req_insert_stat_event);
        sqlDeleteAllStats = context.getString(R.string.sql_req_stat_remove_events);
        sqlDeleteCountStats = context.getString(R.string.sql_req_stat_remove_events_rowid);
    }

    public List<StatisticEvent> getEvents(int count) {
        // Any count other than -1 picks the limited query and binds the count to :count; for
        // example, getEvents(10) binds 10, while getEvents(-1) binds nothing.
        final SQLiteQuery sqLiteQuery = SQLiteQueryFactory.buildSQLQuery(context, dataProvider, ALL_RECORDS == count ? sqlSelectAllEvents : sqlSelectCountEvents);
        if (ALL_RECORDS != count) {
            sqLiteQuery.addParam(":count", count);
        }
        return sqLiteQuery.applyTemplate(
                cursor -> {
                    final List<StatisticEvent> events = new ArrayList<>();
                    // The do/while reads the current row before advancing, so the template must
                    // pass a cursor already positioned on its first row; each pass builds one
                    // event.
                    do {
                        events.add(buildEvent(cursor));
                    }
                    while (cursor.moveToNext());

                    return events;
                }, new ArrayList<>());
    }

    /**
     * Columns are read by index, so the select query must return, in this order: action, the two
     * parameters, origin, OS version, app version, app number, event time, access type, locale,
     * session ID and user ID.
     */
    private StatisticEvent buildEvent(Cursor cursor) {
        final StatisticEvent statisticEvent = new StatisticEvent();
        statisticEvent.setAction(cursor.getString(0));
        statisticEvent.setActionParameter1(cursor.getString(1));
        statisticEvent.setActionParameter2(cursor.getString(2));

        statisticEvent.setActionFrom(cursor.getString(3));
        statisticEvent.setDeviceOsVersion(cursor.getString(4));
        statisticEvent.setApplicationVersion(cursor.getString(5));
        statisticEvent.setApplicationVersionNumber(cursor.getString(6));
        statisticEvent.setEventTime(cursor.getString(7));
        statisticEvent.setInternetAccessType(cursor.getString(8));
        statisticEvent.setLocale(cursor.getString(9));
        statisticEvent.setSessionId(cursor.getString(10));
        statisticEvent.setUserId(cursor.getString(11));

        return statisticEvent;
    }

    public void pushEvent(StatisticEvent event) {
        // All twelve fields are bound as strings, matching buildEvent, which reads every column
        // with getString.
        SQLiteQueryFactory.buildSQLQuery(context, dataProvider, sqlPushStats)
                .addStringParam(":action", event.getAction())
                .addStringParam(":parameter_1", event.getActionParameter1())
                .addStringParam(":parameter_2", event.getActionParameter2())
                .addStringParam(":origin", event.getActionFrom())
                .addStringParam(":device_os_version", event.getDeviceOsVersion())
                .addStringParam(":app_version", event.getApplicationVersion())
                .addStringParam(":app_number", event.getApplicationVersionNumber())
                .addStringParam(":event_time", event.getEventTime())
                .addStringParam(":internet_access_type", event.getInternetAccessType())
                .addStringParam(":locale", event.getLocale())
                .addStringParam(":session_id", event.getSessionId())
                .addStringParam(":user_id", event.getUserId())
                .exec();
    }

    public void eraseAll() {
        // Removes every stored event and takes no parameters.
        SQLiteQueryFactory.buildSQLQuery(context, dataProvider, sqlDeleteAllStats).exec();
    }

    public void erase(int maxCountOfRecordsToRemove) {
        final SQLiteQuery sqLiteQuery = SQLiteQueryFactory.buildSQLQuery(context, dataProvider, sqlDeleteCountStats);

        // The count is bound to the rowid-based delete statement; which rows go is decided by that
        // resource's SQL.
        sqLiteQuery.addParam(":count", maxCountOfRecordsToRemove);
        sqLiteQuery.exec();
    }

}
