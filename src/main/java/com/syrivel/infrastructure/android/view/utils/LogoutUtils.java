/*
 * Runs the user logout flow. beginLogout finishes at once when no user is logged in; otherwise it
 * registers on the event bus, shows a spinner, runs the PreLogoutTask plugin and starts a logout
 * sync, keeping that sync's intent. When a sync-finished event with the same action and timestamp
 * arrives, the dialog is removed. Success completes the logout on the main thread, while a failed
 * logout sync asks whether to delete the data and log out anyway, and the instance then
 * unregisters. forceLogout skips the logout sync and starts a delete sync instead.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.PreLogoutTask;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLogoutEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnUserDataSyncFinishedEvent;
import com.syrivel.atouch.infrastructure.android.service.UserDataService;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.squareup.otto.Subscribe;

public class LogoutUtils {

    public interface LoginLogoutEvents {

        void onAppResume();
    }

    private final Context context;

    private final LoginLogoutEvents events;

    private ProgressDialog dialog;

    private Intent syncIntent;

    public LogoutUtils(Context context, LoginLogoutEvents events) {
        // The context kept here is the application's current activity, not the context passed in,
        // and every dialog and broadcast below uses it.
        this.context = ATouchApplication.getInstance(context).getCurrentActivity();
        this.events = events;
        // Calls onAppResume once at construction. Later calls come from OnResumeEvent, which
        // arrives only while this instance is registered, that is, between beginLogout and its
        // matching sync event.
        doAppResume();
    }

    /**
     * Reaches the same end state as finalizeLogout without waiting for any sync. The plugin hook,
     * the provider logout and a delete sync run back to back, then the home page broadcast and
     * OnLogoutEvent are sent.
     */
    public static void forceLogout(Context context) {
        ((PreLogoutTask) PluginFactory.implementationsOf(PreLogoutTask.class).each()).onLogout(context);

        LoginService.createProvider(context).logout();
        UserDataService.buildDeleteSync(context, "INVALID_CREDENTIAL");
        // Go to the Home Page
        Intent intent = NavigationIntentFactory.buildGoToHomePageIntent(context,  Constants.EMPTY_STRING, "____INVALID_TAB_ID");
        context.sendBroadcast(intent);
        BaseEventBus.post(new OnLogoutEvent());
    }

    public void beginLogout() {
        if (!LoginService.isUserLogged(context)) {
            postLogoutEvent();
            return;
        }

        BaseEventBus.register(this);
        createProgressDialog();

        ((PreLogoutTask) PluginFactory.implementationsOf(PreLogoutTask.class).each()).onLogout(context);
        
        // The returned intent is kept so that syncMatchesIntent can tell this logout's finished
        // event apart from others posted on the bus.
        syncIntent = UserDataService.buildLogout(context, "OnUserDataSyncFinishedEvent.beginLogout");
    }

    @Subscribe
    public void onUserDataSyncFinishedEvent(OnUserDataSyncFinishedEvent event) {
        // Events from other syncs are ignored, and the instance stays registered until its own
        // result arrives.
        if (syncMatchesIntent(event.getAction(), event.getTimeStamp())) {
            deleteProgressDialog();
            if (event.isSuccess()) {
                onSynchronizationSuccess(event.getAction());
            } else {
                onSyncronizationError(event.getAction());
            }
            BaseEventBus.unregister(this);
        }
    }

    private void createProgressDialog() {
        dialog = ProgressDialogUtil.create(context, Constants.EMPTY_STRING,
                ResourceUtils.INSTANCE.getLocalizedString("logout_progress_message"));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
    }

    private void deleteProgressDialog() {
        dialog = ProgressDialogUtil.delete(dialog);
    }

    @Subscribe
    public void onResumeEvent(OnResumeEvent event) {
        doAppResume();
    }

    private void doAppResume() {
        if (events != null) {
            events.onAppResume();
        }
    }

    /**
     * Returns false until beginLogout has started a sync, since syncIntent is still null before
     * that. After that, both the action and the timestamp extra must equal the event's values.
     */
    private boolean syncMatchesIntent(String action, long timestamp) {
        return syncIntent != null
                && syncIntent.getLongExtra("com.syrivel.extra.TIMESTAMP", 0) == timestamp
                && syncIntent.getAction().equals(action);
    }

    private void onSynchronizationSuccess(final String action) {
        // A Handler on the context's main looper runs finalizeLogout on the main thread, whatever
        // thread delivered the sync event.
        new Handler(context.getMainLooper()).post(this::finalizeLogout);
    }

    private void onSyncronizationError(final String action) {
        // Errors from syncs with any other action are dropped silently, and only a failed logout
        // sync shows the choice dialog.
        if (action.equals("com.syrivel.intent.action.ACTION_LOGOUT")) {
            new Handler(context.getMainLooper()).post(this::showLogoutErrorMessage);
        }
    }

    private void showLogoutErrorMessage() {
        // OK starts a delete sync and finishes the logout without waiting for that sync. Cancel
        // only closes the dialog, so the user stays logged in.
        DialogBuilderFactory.newAlertDialogBuilder(context)
                .setMessage(ResourceUtils.INSTANCE.getLocalizedString("not_sync_force_logout")).setPositiveButton(android.R.string.ok,
                (dialog, which) -> {
                    UserDataService.buildDeleteSync(context, "LogoutUtils.showLogoutErrorMessage");
                    finalizeLogout();
                }).setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                }).create().show();
    }

    /**
     * Also reached from sync success and from the error dialog's OK button. It logs out the
     * provider before the home broadcast and OnLogoutEvent go out.
     */
    public void finalizeLogout() {
        LoginService.createProvider(context).logout();
        postLogoutEvent();
    }

    private void postLogoutEvent() {
        Intent intent = NavigationIntentFactory.buildGoToHomePageIntent(context,  Constants.EMPTY_STRING, "____INVALID_TAB_ID");
        context.sendBroadcast(intent);
        BaseEventBus.post(new OnLogoutEvent());
    }
}
