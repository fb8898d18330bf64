/*
 * Turns one statistics event into background work. The constructor normalises up to two parameters
 * and unpacks shortlist events whose type and id arrive as a query string. send() first queues the
 * event for the local database writer, then schedules the backend upload job unless one is already
 * pending. The upload delay comes from a show-data query, with an integer resource as the
 * fallback.
 */
package com.syrivel.android.statistics.saver;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.JobIntentService;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.statistics.sender.BackendSenderStatisticsService;
import com.syrivel.atouch.infrastructure.android.statistic.Statistic;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

public class DatabaseWriterStatisticsServiceLauncher implements Statistic {

    /**
     * The backend id is what the pending-job scan in startBackendJob looks for; the writer id is
     * passed to JobIntentService.enqueueWork.
     */
    private static final int BACKEND_SENDER_STATISTICS_SERVICE_ID = 280476;
    private static final int DATA_BASE_STATS_WRITER_SERVICE_ID = 210695;

    private final Context context;
    private final String eventType;
    private final String eventFrom;
    private String param1;
    private String param2;

    public DatabaseWriterStatisticsServiceLauncher(Context context, String actionLabel, String actionFrom, String... actionParameter) {
        this.context = context;
        this.eventType = actionLabel;
        this.eventFrom = actionFrom;
        // Missing, null or empty parameters become the empty string, so the equals checks below
        // never see null; parameters beyond the second are dropped.
        param1 = actionParameter.length > 0 && StringUtils.isNotNullAndNotEmpty(actionParameter[0]) ? actionParameter[0] : Constants.EMPTY_STRING;
        param2 = actionParameter.length > 1 && StringUtils.isNotNullAndNotEmpty(actionParameter[1]) ? actionParameter[1] : Constants.EMPTY_STRING;

        // Shortlist events carry "type" and "id" packed as a query string in the first parameter
        if (!param1.equals(Constants.EMPTY_STRING)
                && param2.equals(Constants.EMPTY_STRING)
                && (actionLabel.equals("addToShortlist") || actionLabel.equals("removeFromShortlist"))) {

            // Prefixing a fixed URL lets Uri parse param1 as a query string: "type=show&id=42"
            // yields param1 "show" and param2 "42", and an absent key yields null.
            Uri data = Uri.parse("http://www.dummy.org/?" + param1);
            final String type = data.getQueryParameter("type");
            final String id = data.getQueryParameter("id");
            param1 = type;
            param2 = id;
        }
    }

    @Override
    public void send() {
        startLocalWriterJob();
        startBackendJob();
    }

    private void startLocalWriterJob() {
        Intent intent = new Intent(context, DatabaseWriterStatisticsService.class);
        // The event travels as four string extras, and the work is enqueued under one fixed id, so
        // every send shares the same work queue.
        intent.putExtra("stat_action", eventType);
        intent.putExtra("stat_action_from", eventFrom);
        intent.putExtra("stat_action_parameter_1", param1);
        intent.putExtra("stat_action_parameter_2", param2);

        JobIntentService.enqueueWork(context, DatabaseWriterStatisticsService.class,
                DATA_BASE_STATS_WRITER_SERVICE_ID, intent);
    }

    private void startBackendJob() {
        final JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        boolean isBackendSenderJobPending = false;
        // Scanning pending jobs keeps at most one upload scheduled; events sent while one waits
        // neither reset its timer nor add another job.
        for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
            if (jobInfo.getId() == BACKEND_SENDER_STATISTICS_SERVICE_ID) {
                isBackendSenderJobPending = true;
                break;
            }
        }

        // Uploading is scheduled only when a current edition exists and the show database exists,
        // since the interval query below is built on show data.
        if (!isBackendSenderJobPending
                && ContainerCore.INSTANCE.hasCurrentEdition()
                && DataProviderFactory.getShowDatabase(context).dbExists()) {

            final long pushDefaultIntervalMillis = getPushDefaultIntervalMillis();
            // Minimum latency and override deadline are equal, so the job runs once, about that
            // many milliseconds after scheduling, without waiting on other constraints.
            jobScheduler.schedule(new JobInfo.Builder(BACKEND_SENDER_STATISTICS_SERVICE_ID,
                    new ComponentName(context, BackendSenderStatisticsService.class))
                    .setMinimumLatency(pushDefaultIntervalMillis)
                    .setOverrideDeadline(pushDefaultIntervalMillis)
                    .build());
        }
    }

    private long getPushDefaultIntervalMillis() {
        // Any exception from building or running the query returns the resource value instead of
        // propagating.
        int pushDefaultIntervalMillis = context.getResources().getInteger(R.integer.cooldown_default);
        try {
            return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_stats_upload).execForLong(pushDefaultIntervalMillis);
        } catch (Exception ignored) {
            // Fall back to the default interval
            return pushDefaultIntervalMillis;
        }
    }
}
