/*
 * Runs as a JobIntentService. sync builds an intent holding the table, the record limit, a
 * today-only flag and its creation timestamp, then enqueues it. onHandleWork later fetches the
 * aggregate URL, checks both the HTTP status and a "result" field, flattens the "transactions"
 * array of arrays into SQL strings and runs them through one SQLiteTransaction. Whether this
 * succeeds or fails, it posts an OnDataAggregateSyncFinishedEvent with the outcome, the intent
 * action and the original timestamp, so listeners can match the event to their request.
 */
package com.syrivel.atouch.infrastructure.android.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.db.SQLiteTransaction;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnDataAggregateSyncFinishedEvent;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Pulls data aggregate transactions from the backend and applies them to the local database
 */
public class DataAggregateService extends JobIntentService {

    public static final String DATA_AGGREGATE_SYNC = "com.syrivel.intent.action.DATA_AGGREGATE_SYNC";
    public static final String ACTION_MAX_RECORDS = "com.syrivel.extra.ACTION_MAX_RECORDS";
    public static final String ACTION_TABLE = "com.syrivel.extra.ACTION_TABLE";
    public static final String ACTION_ONLY_TODAY = "com.syrivel.extra.ACTION_ONLY_TODAY";
    public static final String TIMESTAMP = "com.syrivel.extra.TIMESTAMP";

    private static final String JSON_RESPONSE_RESULT = "result";
    private static final String RESPONSE_SUCCESS = "success";
    private static final String JSON_RESPONSE_TRANSACTIONS = "transactions";

    /**
     * Job id passed to enqueueWork; JobIntentService expects all work enqueued for this class to
     * use the same id.
     */
    private static final int SERVICE_ID = 210685;

    @Override
    protected void onHandleWork(Intent intent) {

        // A null intent carries no parameters or action, so nothing is fetched and no event is
        // posted.
        if (intent == null) return;

        try {
            List<String> queries = synchronize(intent);
            updateDatabase(this, queries);
            BaseEventBus.post(new OnDataAggregateSyncFinishedEvent(true, intent.getAction(), getTimestamp(intent)));
        } catch (Throwable e) {
            Timber.w(e, "Unable to process intent %s", intent.getAction());
            BaseEventBus.post(new OnDataAggregateSyncFinishedEvent(false, intent.getAction(), getTimestamp(intent)));
        }

    }

    private List<String> processResponse(String json)
            throws JSONException, ConnectException {
        Timber.i( "Processing SyncData Response");

        JSONObject obj = new JSONObject(json);

        // A successful HTTP response can still report failure in its body: any "result" other than
        // "success" (case-insensitive) becomes a ConnectException carrying the full JSON, and a
        // missing "result" key raises JSONException.
        if (!obj.getString(JSON_RESPONSE_RESULT).equalsIgnoreCase(RESPONSE_SUCCESS)) {
            throw new ConnectException(json);
        }

        return processResponseSuccess(obj);
    }

    private List<String> processResponseSuccess(JSONObject json) throws JSONException {

        List<String> queries = new ArrayList<>();
        JSONArray jsonTransactions = json.getJSONArray(JSON_RESPONSE_TRANSACTIONS);

        // Each transaction is itself an array of SQL strings, appended in order, so [[q1,q2],[q3]]
        // yields [q1,q2,q3]; an empty transactions array yields an empty list.
        if (jsonTransactions != null && jsonTransactions.length() > 0) {
            for (int i = 0; i < jsonTransactions.length(); i++) {
                JSONArray jsonSQLQueryList = jsonTransactions.getJSONArray(i);
                for (int j = 0; j < jsonSQLQueryList.length(); j++) {
                    queries.add(jsonSQLQueryList.getString(j));
                }
            }
        }

        return queries;
    }

    /**
     * Apply the received sql queries to the application database through a transaction
     *
     * @param queries The sql script
     */
    private void updateDatabase(Context context, final List<String> queries) {
        Timber.i("Updating Database");

        SQLiteTransaction transaction = new SQLiteTransaction(context);
        transaction.execute(queries);

        if(transaction.isSuccessFul()) {
            Timber.i("Data aggregate synchronization succeeded");
        } else {
            Timber.e("Data aggregate synchronization failed");
            // Throwing here makes onHandleWork post a failure event rather than a success one.
            throw new IllegalStateException("Data aggregate synchronization failed");
        }
    }

    private long getTimestamp(Intent intent) {
        // Yields 0 when the intent lacks the extra; sync always sets it to the enqueue time.
        return intent.getLongExtra(TIMESTAMP, 0);
    }

    private List<String> synchronize(Intent intent) throws IOException, JSONException {

        Response response = sendRequestSync(intent);
        // The body is read before the status check so that an error body can be logged and carried
        // in the exception message.
        String responseJSON = response.body().string();

        if(!response.isSuccessful()) {
            Timber.w("Response: %s", responseJSON);
            throw new ConnectException(responseJSON);
        } else {
            return processResponse(responseJSON);
        }
    }

    private Response sendRequestSync(Intent intent) throws IOException {
        // The URL comes from a string resource formatted positionally with the edition code, max
        // records, table and today-only flag, in that order.
        return HttpUtil.getResponse(
                getString(
                        R.string.data_aggregate_url,
                        ContainerCore.INSTANCE.getEditionCode(),
                        intent.getStringExtra(ACTION_MAX_RECORDS),
                        intent.getStringExtra(ACTION_TABLE),
                        intent.getBooleanExtra(ACTION_ONLY_TODAY, false)
                ),
                getResources().getInteger(R.integer.user_data_request_sync_in_ms)
        );
    }

    public static Intent sync(Context context, String maxRecords, String table, boolean onlyToday) {
        Intent dataAggregateSyncIntent = new Intent(context, DataAggregateService.class);
        dataAggregateSyncIntent.setAction(DATA_AGGREGATE_SYNC);
        dataAggregateSyncIntent.putExtra(TIMESTAMP, System.currentTimeMillis());
        dataAggregateSyncIntent.putExtra(ACTION_MAX_RECORDS, maxRecords);
        dataAggregateSyncIntent.putExtra(ACTION_TABLE, table);
        dataAggregateSyncIntent.putExtra(ACTION_ONLY_TODAY, onlyToday);

        enqueueWork(context, DataAggregateService.class, SERVICE_ID, dataAggregateSyncIntent);

        // The returned intent is the one enqueued, so callers can compare its TIMESTAMP extra with
        // the timestamp in the finished event.
        return dataAggregateSyncIntent;
    }
}
