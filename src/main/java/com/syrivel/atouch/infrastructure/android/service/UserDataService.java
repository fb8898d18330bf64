/*
 * Runs queued sync and cleanup jobs that keep the locally stored user data in step with a remote
 * server. The static builders enqueue an intent with a timestamp and a debug label. onHandleWork
 * maps the intent's action to a bit set of steps. Depending on those bits, it posts the serialized
 * local data, flattens the returned SQL strings and runs them in one transaction, or deletes the
 * user rows. Every handled intent ends with an OnUserDataSyncFinishedEvent on the event bus
 * carrying the action and its timestamp, except a null intent or one that arrives with no current
 * edition. Full syncs are rate-limited through a last-full-sync time kept in EditionPreferences.
 */
package com.syrivel.atouch.infrastructure.android.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.common.net.NetworkHelper;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.db.SQLiteTransaction;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.infrastructure.content.DataToJsonSerializer;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnUserDataSyncFinishedEvent;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.oauth.OAuthServices;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.utils.LogoutUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Service in charge of updating the user data
 */
public class UserDataService extends JobIntentService {
    /**
     * Form and JSON keys for the exchange with the server: origin and data go into the request,
     * while result and transactions are read from the reply, and result must equal success,
     * ignoring case.
     */
    private static final String PARAM_ORIGIN = "origin";
    private static final String PARAM_DATA = "data";
    private static final String RESPONSE_SUCCESS = "success";
    private static final String JSON_RESPONSE_RESULT = "result";
    private static final String JSON_RESPONSE_TRANSACTIONS = "transactions";
    private static final String ORIGIN_DROID = "device-droid";
    /**
     * Empty step set; it sits alongside the bit flags below, whose values are 1, 2, 4 and 8, so
     * any combination of them is non-zero.
     */
    private static final int NO_ACTION = 0;
    /**
     * Intent extra keys and actions read by onHandleWork; the builders at the end of the class set
     * TIMESTAMP and the debug label on every intent they enqueue.
     */
    public static final String ACTION_DEBUG_LABEL = "com.syrivel.extra.ACTION_DEBUG_LABEL";
    public static final String ACTION_FULL_SYNC = "com.syrivel.intent.action.ACTION_FULL_SYNC";
    public static final String ACTION_FORCE_SYNC = "com.syrivel.extra.ACTION_FORCE_SYNC";
    public static final String ACTION_PARTIAL_SYNC = "com.syrivel.intent.action.ACTION_PARTIAL_SYNC";
    public static final String ACTION_LOGOUT = "com.syrivel.intent.action.ACTION_LOGOUT";
    public static final String ACTION_CLEAR_DATA = "com.syrivel.intent.action.ACTION_CLEAR_DATA";
    public static final String TIMESTAMP = "com.syrivel.extra.TIMESTAMP";
    /**
     * An update database action
     */
    private static final int UPDATE_DB = 1;
    /**
     * A partial sync action
     */
    private static final int PARTIAL_SYNC = 1 << 1;
    /**
     * A full sync action
     */
    private static final int FULL_SYNC = 1 << 2;
    /**
     * A delete user and user_data action
     */
    private static final int DELETE = 1 << 3;
    /**
     * The job id
     */
    private static final int USER_DATA_SERVICE_ID = 140479;

    /**
     * Called by JobIntentService on its background thread, one intent at a time.
     */
    @Override
    protected void onHandleWork(final Intent intent) {
        // A null intent or a missing edition returns without posting any finished event.
        if (intent == null || !ContainerCore.INSTANCE.hasCurrentEdition()) {
            return;
        }

        boolean forceSync = intent.getBooleanExtra(ACTION_FORCE_SYNC, false);

        String actionOrigin = intent.getStringExtra(UserDataService.ACTION_DEBUG_LABEL);
        if (TextUtils.isEmpty(actionOrigin)) {
            actionOrigin = "unknown";
        }
        Timber.d("origin: %s, action: %s", actionOrigin, intent.getAction());

        // Starts as an empty list so that a full sync that skips the network, for lack of
        // authentication, still has a list to receive the last-full-sync-time row.
        List<String> transactions = new ArrayList<>();
        int requestType = getRequestType(this, intent.getAction());
        // Unknown actions, or sync actions while logged out or offline, are reported as a failed
        // finish without touching the database.
        if (requestType == NO_ACTION) {
            BaseEventBus.post(new OnUserDataSyncFinishedEvent(false, intent.getAction(), getTimestamp(intent)));
            return;
        }
        try {
            // Rate limit: with a cooldown of 3,600,000 and a last full sync 1,000,000 ms ago,
            // 1,000,000 < 3,600,000, so an unforced run skips. The cooldown is compared against a
            // millisecond difference.
            if (includes(requestType, FULL_SYNC)) {
                long lastFullSync = EditionPreferences.INSTANCE.getLastFullSynchronisationTime();
                long current = System.currentTimeMillis();
                long cooldown = getCoolDown();
                if (!forceSync && current - lastFullSync < cooldown) {
                    Timber.d("The app full sync too much. Current full sync is skipped.");
                    // this is not an error, thus we do not trigger UserDataSyncFailure event
                    requestType = NO_ACTION;
                }
            }

            // A FULL_SYNC that survived the cooldown or a PARTIAL_SYNC reaches the server only
            // with authenticated credentials; otherwise transactions stays empty.
            if (includes(requestType, FULL_SYNC) || includes(requestType, PARTIAL_SYNC)) {
                if (OAuthCredential.isAuthenticated(OAuthServices.getCredentialState(this))) {
                    transactions = synchronize(this, requestType);
                }

            }

            // The time row is stored in whole seconds, so 90,500 ms becomes 90. It is queued after
            // the server's statements, so it runs last in the same transaction.
            if (includes(requestType, FULL_SYNC)) {
                if (transactions == null) {
                    transactions = new ArrayList<>();
                }
                // Add full sync time, in seconds
                transactions.add(UserDataProvider.buildInsertUserDataQuery(this,
                        "last-full-sync-time",
                        "flag",
                        null,
                        null,
                        false,
                        new Long[]{System.currentTimeMillis() / DateUtils.SECOND_IN_MILLIS},
                        new Date[]{},
                        new String[]{}));
            }

            // Recorded in milliseconds whether or not the server was reached, which restarts the
            // cooldown.
            if (includes(requestType, FULL_SYNC)) {
                EditionPreferences.INSTANCE.setLastFullSynchronisationTime(System.currentTimeMillis());
            }
            // Logout's bits are DELETE|PARTIAL_SYNC, which is 10, and 10 & 1 is 0, so the
            // transactions fetched during logout are not applied here.
            if (includes(requestType, UPDATE_DB)) {
                updateDatabase(this, transactions);
            }
            // Reminders are cleared before the rows they depend on are removed.
            if (includes(requestType, DELETE)) {
                AgendaService.clearAgendaReminders(this);
                deleteUserData(this);
            }
            // Reminders are rebuilt after a full sync that updated the database, or after a
            // delete.
            if ((includes(requestType, FULL_SYNC) && includes(requestType, UPDATE_DB))
                    || includes(requestType, DELETE)) {
                AgendaService.updateAgendaReminders(this);
            }

            // Runs even when the request was skipped by the cooldown, so the cached names always
            // reflect the users table after this job.
            updateLoginName();
            updateDisplayName();

            // Success is posted before any credential-failure handling, so listeners can see
            // success followed by a logout.
            BaseEventBus.post(new OnUserDataSyncFinishedEvent(true, intent.getAction(), getTimestamp(intent)));

            // Uses the stored credential state, independently of the server reply checked in
            // processResponse.
            if (OAuthCredential.hasCredentialFailed(LoginDataProvider.INSTANCE.getCredentialState())) {
                processResponseCredentialFailed(this, ResourceUtils.INSTANCE.getLocalizedString("not_sync_invalid_revoked_credential"));
            }
        } catch (Throwable e) {
            // Any failure, including network, JSON or SQL errors, ends in a failed finish event
            // instead of propagating.
            Timber.w(e, "Unable to process intent %s", intent.getAction());
            BaseEventBus.post(new OnUserDataSyncFinishedEvent(false, intent.getAction(), getTimestamp(intent)));
        }
    }

    /**
     * Reads the cooldown from a database query and falls back to the integer resource when the
     * query yields no value.
     */
    private long getCoolDown() {
        int defaultCoolDown = getResources().getInteger(R.integer.cooldown_default);
        return SQLiteQueryFactory.buildShowDataQuery(this, R.string.sql_full_user_data_sync).execForLong(defaultCoolDown);
    }

    /**
     * Copies the first column of the first row into the login preferences; with no rows the stored
     * name is left unchanged.
     */
    private void updateLoginName() {
        Cursor cursor = SQLiteQueryFactory.buildShowDataCursor(this, getString(R.string.sql_req_get_login_from_users));
        try {
            if (cursor.moveToFirst()) {
                LoginDataProvider.INSTANCE.setLoginName(cursor.getString(0));
            }
        } finally {
            // Closed in finally so that an exception from the preference write does not leak the
            // cursor.
            cursor.close();
        }
    }

    /**
     * Joins the first two columns with a single space, for example "Ana" and "Lee" give "Ana Lee".
     */
    private void updateDisplayName() {
        Cursor cursor = SQLiteQueryFactory.buildShowDataCursor(this, getString(R.string.sql_req_get_display_name_from_users));
        try {
            if (cursor.moveToFirst()) {
                LoginDataProvider.INSTANCE.setUserName(cursor.getString(0) + " " + cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Processes the server response
     *
     * @param context  The context
     * @param response The server's response
     * @return The list of Sql transactions that need to be executed
     * @throws JSONException      Throws in case of json processing error
     * @throws ConnectException   Throws in case of wrong request result
     */
    private List<String> processResponse(Context context, String response) throws JSONException, ConnectException {
        // A result other than success becomes either a credential-failure logout or a
        // ConnectException carrying the whole response text.
        Timber.i("Process SyncData Response");
        JSONObject json = new JSONObject(response);
        if (!json.getString(JSON_RESPONSE_RESULT).equalsIgnoreCase(RESPONSE_SUCCESS)) {
            if (OAuthCredential.hasCredentialFailed(json)) {
                return processResponseCredentialFailed(context, json.getString("error"));
            }
            throw new ConnectException(response);
        }
        //If there is no error will process the response
        return processResponseSuccess(json);
    }

    /**
     * Shows the server's message, queues a clear-data job, finalizes the logout and returns an
     * empty list, so no server SQL runs afterwards.
     */
    private List<String> processResponseCredentialFailed(Context context, final String responseErrorMsg) {
        Handler handler = new Handler(context.getMainLooper());
        // The toast is posted to the main looper because this code runs on the service's worker
        // thread.
        handler.post(() -> Toast.makeText(getApplicationContext(), responseErrorMsg, Toast.LENGTH_LONG).show());
        buildDeleteSync(context, "INVALID_CREDENTIAL");
        new LogoutUtils(context, null).finalizeLogout();
        return new ArrayList<>();
    }

    /**
     * Flattens the transactions array of arrays in order, for example [["A","B"],["C"]] gives [A,
     * B, C].
     */
    private List<String> processResponseSuccess(JSONObject json) throws JSONException {
        List<String> responses = new ArrayList<>();

        JSONArray jsonArray = json.getJSONArray(JSON_RESPONSE_TRANSACTIONS);
        // An empty transactions array yields an empty list, which updateDatabase still runs and
        // reports with a count of 0.
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONArray jsonLItem;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonLItem = jsonArray.getJSONArray(i);
                for (int j = 0; j < jsonLItem.length(); j++) {
                    responses.add(jsonLItem.getString(j));
                }
            }
        }
        return responses;
    }

    /**
     * Removes all users and their related data (user_data and demogs answer) from the database
     *
     * @param context The context
     */
    private void deleteUserData(Context context) {
        // Deletes users, then user data, then demographic answers, all inside one
        // SQLiteTransaction.
        Timber.i("Deleting UserData");
        String sqlDeleteUserData = getString(R.string.sql_req_remove_user_data);
        String sqlDeleteUserDemogAnswer = getString(R.string.sql_req_remove_registration_demog_answer);
        String sqlDeleteUsers = context.getString(R.string.sql_req_remove_users);
        new SQLiteTransaction(context).execute(sqlDeleteUsers, sqlDeleteUserData, sqlDeleteUserDemogAnswer);
    }

    /**
     * Updates the database
     *
     * @param context The context
     * @param sqls    The list of sqls
     */
    private void updateDatabase(@NonNull Context context, final List<String> sqls) {
        // All statements run in one SQLiteTransaction, and its outcome is reported as a statistic
        // instead of thrown.
        Timber.i("Updating Database");
        SQLiteTransaction sqliteTransaction = new SQLiteTransaction(context);
        sqliteTransaction.execute(sqls);

        if (sqliteTransaction.isSuccessFul()) {
            // The success statistic carries the number of statements, so a full sync that returned
            // 3 statements plus the time row reports "4".
            sendStat(context, EventStatType.SYNC_USER_DATA_SUCCESS, Integer.toString(sqls.size()));
            Timber.i("User data synchronization succeeded");
        } else {
            sendStat(context, EventStatType.SYNC_USER_DATA_FAILURE, "SQL transaction execution failed");
            Timber.e("User data synchronization failed");
        }
    }

    /**
     * Missing timestamps read as 0, which is passed on unchanged in the finished event.
     */
    private long getTimestamp(final Intent intent) {
        return intent.getLongExtra(TIMESTAMP, 0L);
    }

    /**
     * Gives the initial request type from the intent
     *
     * @param context The context
     * @param action  The intent's action
     * @return The type
     */
    private int getRequestType(Context context, final String action) {
        // Boot, connectivity change and explicit full sync all map to UPDATE_DB|FULL_SYNC, which
        // is 5, when the user is logged in and online.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)
                || ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                || UserDataService.ACTION_FULL_SYNC.equals(action)) {
            if (!LoginService.isUserLogged(context) || !NetworkHelper.isNetworkAvailable(context)) {
                return NO_ACTION;
            } else {
                return UPDATE_DB | FULL_SYNC;
            }
        } else if (UserDataService.ACTION_PARTIAL_SYNC.equals(action)) {
            if (!LoginService.isUserLogged(context) || !NetworkHelper.isNetworkAvailable(context)) {
                return NO_ACTION;
            } else {
                return UPDATE_DB | PARTIAL_SYNC;
            }
        } else if (UserDataService.ACTION_LOGOUT.equals(action)) {
            // Logout needs a network connection but not a logged-in user, and yields
            // DELETE|PARTIAL_SYNC.
            if (!NetworkHelper.isNetworkAvailable(context)) {
                return NO_ACTION;
            } else {
                return DELETE | PARTIAL_SYNC;
            }
        } else if (UserDataService.ACTION_CLEAR_DATA.equals(action)) {
            // Clearing data needs neither a login nor a network connection.
            return DELETE;
        } else {
            return NO_ACTION;
        }
    }

    /**
     * Gives the body to be sent to the server
     *
     * @param context     The context
     * @param requestType The type of request
     * @return The body
     */
    private String getContent(final Context context, int requestType) {
        // FULL_SYNC is checked first, so a value holding both sync bits would send the full
        // payload.
        if (includes(requestType, FULL_SYNC)) {
            return DataToJsonSerializer.buildFullSync(context);
        } else if (includes(requestType, PARTIAL_SYNC)) {
            return DataToJsonSerializer.buildPartialSync(context);
        } else {
            return "";
        }
    }

    /**
     * Synchronize with the server: request and process response
     *
     * @param context The context
     * @return The list of transactions to be executed in local database
     * @throws IOException        Throws in case of connection error
     * @throws JSONException      Throws in case of Json parsing error
     * @throws ConnectException   Throws in case of wrong request result
     */
    private List<String> synchronize(@NonNull Context context, int requestType) throws IOException, JSONException {
        // The attempt statistic is sent before the request, so every try is counted even if it
        // fails.
        sendUserSynchronizationAttemptStat(context, requestType);
        String content = getContent(context, requestType);

        // The timeout comes from an integer resource whose name gives it in milliseconds.
        Response response = sendRequestSync(requestType, LoginService.getToken(),
                content, context.getResources().getInteger(R.integer.user_data_request_sync_in_ms));

        // The body is read before the status check so that a failing response's text can go into
        // the failure statistic and the exception.
        String body = response.body().string();

        if (!response.isSuccessful()) {
            sendStat(context, EventStatType.SYNC_USER_DATA_FAILURE, body);
            Timber.w("Response: %s", body);
            throw new ConnectException(body);
        }
        return processResponse(context, body);
    }

    private Response sendRequestSync(int requestType, String token, String content, int timeout) throws IOException {
        // Both endpoint paths are formatted with the current edition code, and one of them is
        // chosen at the end.
        String fullSyncPath = getString(R.string.full_sync_url, ContainerCore.INSTANCE.getEditionCode());
        String partialSyncPath = getString(R.string.partial_sync_url, ContainerCore.INSTANCE.getEditionCode());

        // A Uri.Builder holding only query parameters yields just the query string starting with
        // ?, which is appended to the chosen path, so the token travels in the URL.
        String url = new Uri.Builder()
                .appendQueryParameter("jwt", token)
                .appendQueryParameter(PARAM_ORIGIN, ORIGIN_DROID)
                .appendQueryParameter("version", "2")
                .toString();
        // The body reuses the same encoding, with origin, version and the serialized data, as a
        // form-encoded string.
        String data = new Uri.Builder()
                .appendQueryParameter(PARAM_ORIGIN, ORIGIN_DROID)
                .appendQueryParameter("version", "2")
                .appendQueryParameter(PARAM_DATA, content)
                .toString();

        // The leading ? is stripped so that the body reads origin=...&version=2&data=....
        if(data.startsWith("?")) {
            data = data.substring(1);
        }

        url = ((includes(requestType, FULL_SYNC)) ? fullSyncPath : partialSyncPath) + url;
        return HttpUtil.post(url, data, timeout);
    }


    private void sendUserSynchronizationAttemptStat(final Context context, int requestType) {
        // Any value without the FULL_SYNC bit is reported as partial, including logout's
        // DELETE|PARTIAL_SYNC.
        String syncType = includes(requestType, FULL_SYNC) ? "full" : "partial";
        sendStat(context, EventStatType.SYNC_USER_DATA_ATTEMPT, syncType);
    }

    private void sendStat(final Context context, final EventStatType eventStatType, final String message) {
        // All statistics from this class share the same source label, with the message varying by
        // event.
        StatisticSender.send(context, eventStatType, "UserDataSynchronizer", message);
    }

    /**
     * Builds an intent for partial synchronization
     *
     * @param context The context
     * @return The setup intent
     */
    @NonNull
    public static Intent buildPartialSync(Context context, @NonNull final String label) {
        // Enqueues immediately and returns the intent only for reference; starting it again would
        // run a second job.
        Intent intent = new Intent(context, UserDataService.class);
        intent.setAction(UserDataService.ACTION_PARTIAL_SYNC);
        intent.putExtra(TIMESTAMP, System.currentTimeMillis());
        intent.putExtra(ACTION_DEBUG_LABEL, label);
        // All builders share one job id, so their intents go to the same JobIntentService queue
        // and are handled one after another.
        JobIntentService.enqueueWork(context, UserDataService.class, USER_DATA_SERVICE_ID, intent);

        return intent;
    }

    /**
     * Builds an intent for full synchronization
     *
     * @param context The context
     * @return The setup intent
     */
    @NonNull
    public static Intent buildFullSync(Context context, boolean force, @NonNull final String label) {
        Intent intent = new Intent(context, UserDataService.class);
        intent.setAction(UserDataService.ACTION_FULL_SYNC);
        intent.putExtra(TIMESTAMP, System.currentTimeMillis());
        intent.putExtra(ACTION_DEBUG_LABEL, label);
        // When force is true, the cooldown check in onHandleWork is bypassed.
        intent.putExtra(ACTION_FORCE_SYNC, force);
        JobIntentService.enqueueWork(context, UserDataService.class, USER_DATA_SERVICE_ID, intent);

        return intent;
    }

    /**
     * Builds an intent for full synchronization
     *
     * @param context The context
     * @return The setup intent
     */
    @NonNull
    public static Intent buildFullSync(Context context, @NonNull final String label) {
        // Unforced variant, which is subject to the full-sync cooldown.
        return buildFullSync(context, false, label);
    }

    /**
     * Builds an intent to clear USER DATA
     *
     * @param context The context
     * @param label   debug label
     * @return The setup intent
     */
    @NonNull
    public static Intent buildDeleteSync(Context context, @NonNull final String label) {
        // This is the job that processResponseCredentialFailed enqueues with the label
        // INVALID_CREDENTIAL.
        Intent intent = new Intent(context, UserDataService.class);
        intent.setAction(UserDataService.ACTION_CLEAR_DATA);
        intent.putExtra(TIMESTAMP, System.currentTimeMillis());
        intent.putExtra(ACTION_DEBUG_LABEL, label);
        JobIntentService.enqueueWork(context, UserDataService.class, USER_DATA_SERVICE_ID, intent);

        return intent;
    }

    /**
     * Builds an intent to be used during logout
     *
     * @param context The context
     * @param label   debug label
     * @return The setup intent
     */
    @NonNull
    public static Intent buildLogout(Context context, @NonNull final String label) {
        // Handled as DELETE|PARTIAL_SYNC: it sends the partial payload, deletes local users and
        // rebuilds reminders.
        Intent intent = new Intent(context, UserDataService.class);
        intent.setAction(UserDataService.ACTION_LOGOUT);
        intent.putExtra(TIMESTAMP, System.currentTimeMillis());
        intent.putExtra(ACTION_DEBUG_LABEL, label);
        JobIntentService.enqueueWork(context, UserDataService.class, USER_DATA_SERVICE_ID, intent);

        return intent;
    }

    private boolean includes(int action, int behaviour) {
        // Requires every bit of behaviour to be set, for example includes(5, 4) is true because 5
        // & 4 is 4, while includes(10, 1) is false.
        return (action & behaviour) == behaviour;
    }

}
