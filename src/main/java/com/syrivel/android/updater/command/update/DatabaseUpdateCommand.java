/*
 * Applies a downloaded database revision file to the device database and sends attempt, success
 * and failure statistics around that work. start sends an attempt stat and records the start time,
 * then runs the parent start, then sends a success stat with the elapsed time. Any Throwable sends
 * a failure stat instead and is rethrown. run applies the staged revision file, stores the
 * resulting revision for the user's current locale, and deletes the file only when the revision
 * number changed. isPending reports whether that staged file exists.
 */
package com.syrivel.android.updater.command.update;

import android.content.Context;

import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.updater.command.download.DatabaseDownloadCommand;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.common.io.IOUtils;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.database.DeviceSQLDatabase;

import java.io.File;
import java.io.FileInputStream;

public class DatabaseUpdateCommand extends UpdateCommand {

    private long startTime;

    @Override
    public void start(Context context) throws Throwable {
        try {
            beforeCommandExecute(context);
            super.start(context);
            onSuccessfullyExecuted(context);
        } catch (Throwable e) {
            onError(context, e);
            // The failure stat has already been sent, so rethrowing still lets the caller see the
            // original error.
            throw e;
        }
    }

    @Override
    public void run(Context context) throws Throwable {
        FileInputStream databaseRevisionFileInputStream = null;
        try {
            File databaseRevisionFile = DatabaseDownloadCommand.getDatabaseRevisionFile(context);
            databaseRevisionFileInputStream = new FileInputStream(databaseRevisionFile);
            DeviceSQLDatabase databaseHelper = new DeviceSQLDatabase(context);

            // Read before applying so it can be compared with the revision afterwards.
            String oldDatabaseRevision = String.valueOf(DatabaseService.resolveLastDatabaseRevision(context));

            databaseHelper.applyRevisions(databaseRevisionFileInputStream);

            String currDatabaseRevision = String.valueOf(DatabaseService.resolveLastDatabaseRevision(context));

            String currentLocaleAsString = LocaleService.getUserCurrentLocaleAsString(context);
            // This is stored before the comparison, so it is saved even when no new revision was
            // applied.
            EditionPreferences.INSTANCE.storeLastLocaleRevision(currentLocaleAsString, currDatabaseRevision);

            // An unchanged revision throws, which skips the delete below and leaves the file in
            // place; in start this counts as an error and sends a failure stat.
            if(currDatabaseRevision.equals(oldDatabaseRevision)){
                throw new NoUpdateFoundException();
            }
            databaseRevisionFile.delete();
        } finally {
            // Closes the stream on every path, including the no-update exception.
            IOUtils.closeQuietly(databaseRevisionFileInputStream);
        }
    }

    @Override
    public boolean isPending(Context context) {
        return DatabaseDownloadCommand.getDatabaseRevisionFile(context).exists();
    }

    private void beforeCommandExecute(Context context) {
        sendSyncDataAttemptStat(context);
        // Taken after the attempt stat is sent, so sending that stat is not counted in the
        // measured duration.
        startTime = System.currentTimeMillis();
    }

    private void onSuccessfullyExecuted(Context context) {
        sendSynDataSuccessStat(context, true, startTime);
    }

    private void onError(Context context, Throwable throwable) {
        sendSynDataFailureStat(context);
    }

    private void sendSynDataSuccessStat(Context context, boolean databaseExists, long startTime) {
        // The only caller passes true, so the category sent is "Initial update"; totalTime is the
        // elapsed milliseconds as a decimal string.
        String eventCategory = databaseExists? "Initial update" : "Live update";
        long totalTime = System.currentTimeMillis() - startTime;
        StatisticSender.send(context, EventStatType.SYNC_DATA_SUCCESS, eventCategory, Long.toString(totalTime));
    }

    private static void sendSynDataFailureStat(Context context) {
        StatisticSender.send(context, EventStatType.SYNC_DATA_FAILURE, "DownloadService", "Unable to stage database");
    }

    private void sendSyncDataAttemptStat(Context context) {
        String currentLocaleAsString = LocaleService.getUserCurrentLocaleAsString(context);
        StatisticSender.send(context, EventStatType.SYNC_DATA_ATTEMPT, "DownloadService", currentLocaleAsString);
    }
    
    /**
     * Non-static inner class, so each instance is tied to an enclosing command; run is where it is
     * created.
     */
    public class NoUpdateFoundException extends Exception {

    }

    
}
