/*
 * Runs the app's forced content update. It downloads database and file content on a background
 * thread, applies whatever is pending, and reports progress and the outcome through a progress
 * dialog and toasts on the main looper. executeDownload builds its worker with
 * createDownloaderRunnable, which checks a static global phase shared by every instance so that a
 * second run is refused while one is active. A file update left pending keeps that phase until
 * executeApplyPendingUpdates or a later non-silent download applies it. Each worker records its
 * outcome in localUpdateState and messageText, which the main-thread handler reads when
 * END_MESSAGE arrives.
 */
package com.syrivel.android.updater;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.syrivel.android.common.net.NetworkHelper;
import com.syrivel.android.updater.command.download.ContainerDownloadCommand;
import com.syrivel.android.updater.command.download.DatabaseDownloadCommand;
import com.syrivel.android.updater.command.download.DownloadCommand;
import com.syrivel.android.updater.command.download.LegacyDownloadCommand;
import com.syrivel.android.updater.command.update.DatabaseUpdateCommand;
import com.syrivel.android.updater.command.update.FileUpdateCommand;
import com.syrivel.android.updater.command.update.NullUpdateCommand;
import com.syrivel.android.updater.command.update.UpdateCommand;
import com.syrivel.atouch.domain.update.PostUpdateTask;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnSyncFinishedEvent;
import com.syrivel.atouch.infrastructure.android.service.IForceUpdate;
import com.syrivel.atouch.infrastructure.android.service.UserDataService;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.utils.FirebaseCrashlyticsUtilsKt;
import com.syrivel.di.KoinScopes;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class ForceUpdate implements IForceUpdate {

    /**
     * Process-wide phase, kept in a static field so that a run started through one ForceUpdate
     * instance blocks runs started through another.
     */
    public enum GlobalUpdateState {
        IDLE, DOWNLOADING, DOWNLOADED_BUT_UPDATE_IS_PENDING, APPLYING_UPDATES
    }

    /**
     * Outcome of a single run, mapped to a toast in handleMessage;
     * DOWNLOADED_BUT_UPDATE_IS_PENDING has no toast case and shows nothing.
     */
    private enum LocalTaskUpdateState {
        NO_UPDATES, UPDATED, ERROR, DOWNLOADED_BUT_UPDATE_IS_PENDING, CANCELED
    }

    /**
     * Starts at IDLE, and createDownloaderRunnable only starts a new download from IDLE.
     */
    private static GlobalUpdateState globalUpdateState = GlobalUpdateState.IDLE;

    private ProgressDialog progressDialog = null;
    /**
     * Reset to NO_UPDATES at the start of every download run and left there when no update command
     * was pending.
     */
    private LocalTaskUpdateState localUpdateState = LocalTaskUpdateState.NO_UPDATES;
    /**
     * Holds either the latest progress text or the error text that the ERROR case shows; it is
     * written on the worker thread and read on the main thread.
     */
    private String messageText = Constants.EMPTY_STRING;

    private static final int END_MESSAGE = 0;
    private static final int UPDATE_MESSAGE = 1;

    /**
     * Overwritten by each execute call, so the handler and applyUpdates use the context of the
     * most recent call.
     */
    private Context context;

    /**
     * Bound to the main looper so that dialog and toast calls made here run on the UI thread while
     * the work runs on a plain Thread.
     */
    private Handler progressIndicatorHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case END_MESSAGE:
                    switch (localUpdateState) {
                        case CANCELED:
                            Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("force_update_cancel_updates"), Toast.LENGTH_LONG).show();
                            break;
                        case UPDATED:
                            Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("force_update_updated"), Toast.LENGTH_LONG).show();
                            break;
                        case NO_UPDATES:
                            Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("force_update_no_updates"), Toast.LENGTH_LONG).show();
                            break;
                        case ERROR:
                            Toast.makeText(context, messageText, Toast.LENGTH_LONG).show();
                            break;
                    }
                    break;
                case UPDATE_MESSAGE:
                    // An empty message is skipped so that the dialog keeps its previous text.
                    if (progressDialog != null && !TextUtils.isEmpty(messageText)) {
                        progressDialog.setMessage(messageText);
                    }
                    break;
            }
        }
    };

    @Override
    public void executeDownload(final Context context, final boolean silent, final boolean force) {
        executeDownload(context, null, silent, force);
    }

    @Override
    public void executeDownload(final Context context, final Runnable callback, final boolean silent, final boolean force) {
        // The context is stored before the worker is built because the handler and applyUpdates
        // read the field rather than a parameter.
        this.context = context;
        final Runnable downloadRunnable = createDownloaderRunnable(context, callback, silent, force);

        // Null means the run was refused, and in that case the callback has already been posted by
        // createDownloaderRunnable.
        if (downloadRunnable != null) {
            new Thread(downloadRunnable).start();
        }

        // The web view cache is cleared on every non-silent call, whether or not a download
        // actually started.
        if (!silent) {
            BaseWebView.cleanJSTemplateWebViewCache(context);
        }
    }

    @Override
    public void executeApplyPendingUpdates(final Context context, final Runnable callback, final boolean force) {
        this.context = context;
        final Runnable downloadRunnable = createApplyUpdatesRunnable(context, callback, force);

        // A dialog is shown only when a pending update exists; otherwise the callback is posted at
        // once.
        if (downloadRunnable != null) {
            progressDialog = ProgressDialogUtil.create(context, "", ResourceUtils.INSTANCE.getLocalizedString("update_progress_message"));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            new Thread(downloadRunnable).start();
        } else {
            ATouchMainLooper.runOnUiHandler(callback);
        }
    }

    private Runnable createDownloaderRunnable(final Context context, final Runnable callback, final boolean silent, final boolean force) {
        // A non-silent request made while a file update is pending applies that update instead of
        // downloading again; no new dialog is created on this path.
        if (!silent && globalUpdateState == GlobalUpdateState.DOWNLOADED_BUT_UPDATE_IS_PENDING) {
            return createApplyUpdatesRunnable(context, callback, force);
        }

        if (!NetworkHelper.isNetworkAvailable(context)) {
            if (!silent) {
                Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("force_update_no_connection"), Toast.LENGTH_SHORT).show();
            }
            ATouchMainLooper.runOnUiHandler(callback);
            return null;
        }

        // Any non-IDLE phase refuses the run. This covers an active download, an update being
        // applied, and a pending update during a silent call.
        if (globalUpdateState != GlobalUpdateState.IDLE) {
            if (!silent) {
                Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("force_update_running"), Toast.LENGTH_SHORT).show();
            }
            ATouchMainLooper.runOnUiHandler(callback);
            return null;
        }

        // The phase is set on the calling thread before the worker starts, so a second call that
        // arrives before run() begins is already refused.
        setGlobalUpdateState(GlobalUpdateState.DOWNLOADING);

        // A failure to show the dialog is only logged, and the download still goes ahead.
        if (!silent) {
            try {
                progressDialog = ProgressDialogUtil.create(context, "", ResourceUtils.INSTANCE.getLocalizedString("force_update_progress_message"));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } catch (final Exception e) {
                Timber.e(e);
            }
        }

        return new Runnable() {
            // Set by the dialog's cancel listener on the UI thread and read by the worker thread,
            // hence volatile.
            volatile boolean canceled;
            public void run() {
                localUpdateState = LocalTaskUpdateState.NO_UPDATES;
                try {
                    setGlobalUpdateState(GlobalUpdateState.DOWNLOADING);

                    // The database task runs first, then the file task with the legacy and
                    // container downloads; silent runs give the file task NullUpdateCommand in
                    // place of FileUpdateCommand.
                    final List<UpdateTask> tasks = Arrays.asList(
                            new UpdateTask(new DatabaseUpdateCommand(), new DatabaseDownloadCommand(context)),
                            new UpdateTask(silent ? new NullUpdateCommand() : new FileUpdateCommand(), new LegacyDownloadCommand(context), new ContainerDownloadCommand(context))
                    );

                    // Sums the download commands of both tasks, 1 + 2 = 3, so the progress text
                    // reads 1 of 3, 2 of 3 and 3 of 3.
                    final int downloadsCount = tasks.get(0).downloadCommands.size() + tasks.get(1).downloadCommands.size();
                    int previousPendingCount = 0;
                    int downloadedCount = 0;

                    for (final UpdateTask task : tasks) {
                        // Cancelling is allowed only while downloads run and is checked between
                        // downloads, not during one.
                        enableCancelListener();

                        for (final DownloadCommand intent : task.downloadCommands) {
                            if (canceled()) {
                                return;
                            }

                            final String message = ResourceUtils.INSTANCE.getLocalizedString("force_update_download_progress").replace("%1$d", String.valueOf(++downloadedCount)).replace("%2$d", String.valueOf(downloadsCount));
                            updateProgress(message, silent);
                            intent.execute(force);
                        }

                        // The cancel option is switched off before applying, so a user cannot
                        // abandon an update command once it has started.
                        disableCancelListener();

                        // Catches a cancel made during the last download of the task before its
                        // update is applied.
                        if (canceled()) {
                            return;
                        }

                        // Counts the tasks whose update command was pending and started, at most
                        // 2.
                        previousPendingCount += applyUpdates(task.updateCommands, silent);
                    }

                    if (previousPendingCount > 0) {
                        localUpdateState = LocalTaskUpdateState.UPDATED;
                    }

                    // A pending file update outranks UPDATED, so the run ends in the pending phase
                    // instead.
                    if (FileUpdateCommand.hasPendingUpdates(context)) {
                        localUpdateState = LocalTaskUpdateState.DOWNLOADED_BUT_UPDATE_IS_PENDING;
                    }
                } catch (final Throwable e) {
                    FirebaseCrashlyticsUtilsKt.recordExceptionSafe(e);
                    localUpdateState = LocalTaskUpdateState.ERROR;
                    Timber.e(e);

                    if (!silent) {
                        // Classifies by the direct cause when the throwable wraps one, otherwise
                        // by the throwable itself.
                        final Throwable cause = e.getCause() != null ? e.getCause() : e;

                        // Connectivity is checked again first, so a dropped network is reported as
                        // no connection whatever the exception type.
                        if (!NetworkHelper.isNetworkAvailable(context)) {
                            messageText = ResourceUtils.INSTANCE.getLocalizedString("force_update_no_connection");
                        } else if (getCause(cause) instanceof SocketTimeoutException) {
                            messageText = ResourceUtils.INSTANCE.getLocalizedString("force_update_slow_connection");
                        } else if (cause instanceof DatabaseUpdateCommand.NoUpdateFoundException) {
                            messageText = ResourceUtils.INSTANCE.getLocalizedString("force_update_no_updates");
                        } else {
                            messageText = ResourceUtils.INSTANCE.getLocalizedString("force_update_general_error");
                        }

                        // The exception's own message, when present, is appended below the
                        // localized text.
                        if (cause.getMessage() != null) {
                            messageText += "\n\n" + cause.getMessage();
                        }
                    }
                } finally {
                    progressDialog = ProgressDialogUtil.delete(progressDialog);

                    // This finally block also runs after the early returns for a cancel, so the
                    // toast, phase reset and callback still happen.
                    switch (localUpdateState) {
                        // The phase stays pending, so no toast or sync is sent here; the next
                        // non-silent download or executeApplyPendingUpdates applies the update.
                        case DOWNLOADED_BUT_UPDATE_IS_PENDING:
                            setGlobalUpdateState(GlobalUpdateState.DOWNLOADED_BUT_UPDATE_IS_PENDING);
                            break;
                        case UPDATED:
                            // The success toast is sent even for silent runs, and the phase passes
                            // through APPLYING_UPDATES straight back to IDLE.
                            progressIndicatorHandler.sendEmptyMessage(END_MESSAGE);
                            notifyAndPostUpdateTask(context);
                            setGlobalUpdateState(GlobalUpdateState.APPLYING_UPDATES);
                            setGlobalUpdateState(GlobalUpdateState.IDLE);
                            startUserDataSyncService(context, force);
                            break;
                        // Covers NO_UPDATES, ERROR and CANCELED; a sync is started here only for
                        // forced runs.
                        default:
                            if (!silent) {
                                progressIndicatorHandler.sendEmptyMessage(END_MESSAGE);
                            }

                            if (force) {
                                startUserDataSyncService(context, force);
                            }

                            setGlobalUpdateState(GlobalUpdateState.IDLE);
                            break;
                    }
                    // The callback is posted on every outcome, including a cancel.
                    ATouchMainLooper.runOnUiHandler(callback);
                }
            }

            // Records CANCELED as a side effect, so the finally block shows the cancel toast.
            private boolean canceled() {
                if (canceled) {
                    localUpdateState = LocalTaskUpdateState.CANCELED;
                    return true;
                }
                return false;
            }

            void enableCancelListener() {
                if (!silent) {
                    progressDialog.setCancelable(true);
                    progressDialog.setOnCancelListener(dialog -> canceled = true);
                }
            }

            void disableCancelListener() {
                if (!silent) {
                    progressDialog.setCancelable(false);
                }
            }

            // Follows getCause until it reaches null, and stops early when a throwable names
            // itself as its cause, which would otherwise loop forever.
            private Throwable getCause(final Throwable cause) {
                Throwable parent = cause;
                Throwable result;

                // walk down to the innermost cause, stopping on self-referencing causes
                do {
                    result = parent;
                    parent = parent.getCause();
                } while (parent != null && result != parent);

                return result;
            }
        };
    }

    private Runnable createApplyUpdatesRunnable(final Context context, final Runnable callback, final boolean force) {
        // Returns null unless an update is pending, which callers use to skip the dialog and run
        // the callback at once.
        if (globalUpdateState != GlobalUpdateState.DOWNLOADED_BUT_UPDATE_IS_PENDING) {
            return null;
        }

        return new Runnable() {
            public void run() {
                try {
                    setGlobalUpdateState(GlobalUpdateState.APPLYING_UPDATES);
                    // Applied non-silently, so the dialog text changes to the applying message.
                    applyUpdates(new FileUpdateCommand(), false);
                    localUpdateState = LocalTaskUpdateState.UPDATED;
                } catch (Throwable e) {
                    localUpdateState = LocalTaskUpdateState.ERROR;
                    Timber.e(e);
                    messageText = ResourceUtils.INSTANCE.getLocalizedString("force_update_general_error");
                    // The error toast is sent here, while the success toast is sent in the finally
                    // block.
                    progressIndicatorHandler.sendEmptyMessage(END_MESSAGE);
                } finally {
                    progressDialog = ProgressDialogUtil.delete(progressDialog);
                    if (localUpdateState == LocalTaskUpdateState.UPDATED) {
                        progressIndicatorHandler.sendEmptyMessage(END_MESSAGE);

                        notifyAndPostUpdateTask(context);
                    }

                    // The null check is made here because executeApplyPendingUpdates passes its
                    // callback straight through.
                    if (callback != null) {
                        ATouchMainLooper.runOnUiHandler(callback);
                    }
                    // The phase returns to IDLE even after a failed apply, so the next non-silent
                    // download does not retry it as a pending update.
                    setGlobalUpdateState(GlobalUpdateState.IDLE);
                    startUserDataSyncService(context, force);
                }
            }
        };
    }

    /**
     * Resets the edition package, lets the PostUpdateTask plugins react, then posts
     * OnSyncFinishedEvent for listeners.
     */
    private void notifyAndPostUpdateTask(final Context context) {
        KoinScopes.INSTANCE.getEditionPackage().reset();

        ((PostUpdateTask) PluginFactory.implementationsOf(PostUpdateTask.class).each()).onUpdateApplied(context);

        BaseEventBus.post(new OnSyncFinishedEvent());
    }

    private static void setGlobalUpdateState(final GlobalUpdateState state) {
        globalUpdateState = state;
    }

    /**
     * Returns 1 when the command was pending and has been started, otherwise 0; anything thrown by
     * start propagates to the worker's catch block.
     */
    private int applyUpdates(final UpdateCommand command, final boolean silent) throws Throwable {
        if (command.isPending(context)) {
            final String message = ResourceUtils.INSTANCE.getLocalizedString("force_update_applying_progress");
            updateProgress(message, silent);
            command.start(context);
            return 1;
        }
        return 0;
    }

    /**
     * Silent runs leave messageText untouched, so it keeps its previous value.
     */
    private void updateProgress(final String message, final boolean silent) {
        if (!silent) {
            messageText = message;
            progressIndicatorHandler.sendEmptyMessage(UPDATE_MESSAGE);
        }
    }

    private void startUserDataSyncService(final Context context, final boolean syncImmediate) {
        // The string argument tells the sync service which caller requested the full sync.
        UserDataService.buildFullSync(context, syncImmediate, "ForceUpdate.startUserDataSyncService");
    }

    /**
     * Pairs one update command with the downloads it depends on; the worker runs all of those
     * downloads before checking the command.
     */
    class UpdateTask {
        final List<DownloadCommand> downloadCommands = new ArrayList<>();
        final UpdateCommand updateCommands;

        UpdateTask(final UpdateCommand updateCommands, final DownloadCommand ...commands) {
            this.updateCommands = updateCommands;
            Collections.addAll(downloadCommands, commands);
        }
    }
}
