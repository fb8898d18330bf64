/*
 * Handles the result of a login web request. On success it parses the response, hands it to a
 * LoginResultWriter, stores the token, provider id and credential state in LoginDataProvider and
 * marks the user logged in. It then starts a full user-data sync and waits for the sync's finish
 * event on the event bus. When the sync succeeds it calls the subclass hook and the listener, and
 * a second later may open a popup. When parsing or the sync fails it marks the user logged out and
 * shows an error toast unless silent.
 */
package com.syrivel.android.login.infrastructure;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.syrivel.android.R;
import com.syrivel.android.login.domain.WebRequestListener;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.login.LoginResultWriter;
import com.syrivel.atouch.domain.login.LoginResultWriterFactory;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnUserDataSyncFinishedEvent;
import com.syrivel.atouch.infrastructure.android.service.UserDataService;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.activity.GenericPopupMessageDialogActivity;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.Toaster;
import com.squareup.otto.Subscribe;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public abstract class AbstractLoginWebRequestListener implements WebRequestListener {

    /**
     * Source tag sent with both the success and the failure statistic.
     */
    public static final String LOGIN_STAT_FROM = "LoginModule";

    /**
     * When true, no progress dialog is created and failure toasts are suppressed.
     */
    protected final boolean silent;

    protected final Context context;

    private final LoginResultWriter loginResultWriter;

    private final LoginListener loginListener;

    private ProgressDialog dialog;

    /**
     * Set once the sync ends; the delayed progress-dialog task reads it so no dialog appears after
     * completion.
     */
    private boolean finished;

    /**
     * Raw response kept so showDialog can parse it again a second after login completes.
     */
    private String successResponse;

    public AbstractLoginWebRequestListener(LoginListener loginListener, boolean silent, Context context) {
        this.context = context;
        this.loginResultWriter = new LoginResultWriterFactory().newLoginResultWriter();

        this.loginListener = loginListener;
        this.silent = silent;
    }

    @Override
    public void onSuccessResponse(String response, String token, String providerId, String credentialState) {
        try {
            successResponse = response;

            JSONObject json = new JSONObject(response);
            // Invalid JSON throws before any LoginDataProvider field is set, so the flow ends in
            // the technical-error path without touching stored credentials.
            loginResultWriter.write(context, json);

            LoginDataProvider.INSTANCE.setToken(token);
            LoginDataProvider.INSTANCE.setProviderId(providerId);
            LoginDataProvider.INSTANCE.setCredentialState(credentialState);
            // Logged is set before the sync runs; onFail sets it back to false if the sync later
            // fails.
            LoginDataProvider.INSTANCE.setLogged(true);

            startSyncUserData();
        }
        catch (JSONException e) {
            onInitialisationFail();
        }
    }

    @Override
    public void onLoginFailedResponse() {
        onFail(ResourceUtils.INSTANCE.getLocalizedString("login_message_bad_credential"));
    }

    @Override
    public void onInitialisationFail() {
        onFail(ResourceUtils.INSTANCE.getLocalizedString("login_message_technical_error"));
    }

    /*
     * USER DATA SYNCHRONIZATION
     */

    private Object eventReceiver = new Object() {
        // Unregisters on the first finish event, so later sync events do not complete the login a
        // second time.
        @Subscribe
        public void onReceive(OnUserDataSyncFinishedEvent event) {
            BaseEventBus.unregister(this);
            finishSyncUserData(event.isSuccess());
        }
    };

    private void startSyncUserData() {
        if (!silent) {
            createProgressDialog();
        }

        // Registration comes before starting the sync so the receiver is already subscribed when
        // the finish event is posted.
        BaseEventBus.register(eventReceiver);
        UserDataService.buildFullSync(context, "AbstractLoginWebRequestListener.startSyncUserData");
    }

    private void finishSyncUserData(boolean success) {
        // Set before either branch so a progress dialog whose delay has not yet elapsed is never
        // shown.
        finished = true;

        if (success) {
            completeLogin();
            StatisticSender.send(context, EventStatType.LOGIN_SUCCESS_ACTION, LOGIN_STAT_FROM);
        } else {
            onInitialisationFail();
            StatisticSender.send(context, EventStatType.LOGIN_FAILURE_ACTION, LOGIN_STAT_FROM);
        }
    }

    /*
     * SUCCESS / FAILURE PROCESSING
     */

    private void completeLogin() {
        deleteProgressDialog();
        onLoginSuccessful();
        loginListener.onSuccess();
        // The Handler uses the calling thread's looper, so this must run on a thread that has one;
        // the popup check runs 1000 ms later.
        new Handler().postDelayed(() -> showDialog(), 1000L);
    }

    private void showDialog() {
        // A popup is opened only when the response contains providerExtraData.
        if (StringUtils.isNotEmpty(successResponse)) {
            try {
                ResponseData data = ResponseData.newLoginData(context, successResponse);

                if (data.hasExtraData()) {
                    Intent intent = new Intent(context, GenericPopupMessageDialogActivity.class);
                    intent.putExtra("smart_action_name", data.getUrl());
                    intent.putExtra("message", data.getSuccessMessage());
                    intent.putExtra("button_yes", data.getOkButtonLabel());
                    intent.putExtra("button_no", data.getCancelButtonLabel());
                    // Needed because context need not be an Activity, and starting an activity
                    // from another context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(intent);
                }
            }
            catch (JSONException e) {
                // Parse errors are only logged; the login has already been reported as successful.
                Timber.e(e);
            }
        }
    }

    protected abstract void onLoginSuccessful();

    private void onFail(String error) {
        // The dialog may still be null here if silent is true or the delay had not elapsed.
        deleteProgressDialog();

        LoginDataProvider.INSTANCE.setLogged(false);
        if (!silent) {
            Toaster.newFailedMessage(context, error).show();
        }
    }

    /*
     * PROGRESS DIALOG CREATION / DELETION
     */

    private void createProgressDialog() {
        // The resource value is in seconds; for example 2 becomes 2000 ms.
        int delay = context.getResources().getInteger(R.integer.login_progress_message_delay) * 1000;
        ATouchMainLooper.runOnUiHandlerDelayed(() -> {
            Activity currentActivity = ATouchApplication.getInstance(context).getCurrentActivity();
            // Skipped if the sync finished during the delay or no activity is current to host the
            // dialog.
            if (!finished && currentActivity != null) {
                dialog = ProgressDialogUtil.create(
                        currentActivity, Constants.EMPTY_STRING, ResourceUtils.INSTANCE.getLocalizedString("login_progress_message"));
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.show();
            }
        }, delay);
    }

    private void deleteProgressDialog() {
        dialog = ProgressDialogUtil.delete(dialog);
    }

}
