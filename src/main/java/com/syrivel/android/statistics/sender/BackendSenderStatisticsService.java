/*
 * Uploads stored statistic events as a scheduled job. onStartJob runs the work on an AsyncTask:
 * when an edition is present, it reads a batch of events from the statistics database, serializes
 * them to JSON, posts them as a data= parameter and erases the sent events. The batch size passed
 * to getEvents shrinks after a failure and returns to -1 after a success.
 */
package com.syrivel.android.statistics.sender;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.statistics.StatisticEvent;
import com.syrivel.android.statistics.provider.DatabaseStatisticEventProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProviderFactory;
import com.syrivel.atouch.infrastructure.webservice.WebServiceFactory;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class BackendSenderStatisticsService extends JobService {

    private static final String PARAM_DATA = "data=";

    /**
     * Batch size for the next read: -1 after a success, otherwise the reduced count set by
     * setRecordsToProcessNextTime.
     */
    private int recordsToProcess = -1;
    private AsyncTask<Void, Void, Void> mTask;

    @Override
    public boolean onStartJob(final JobParameters params) {
        mTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                if (ContainerCore.INSTANCE.hasCurrentEdition()) {
                    StatisticsDataProvider dataBase = StatisticsDataProviderFactory.getStatDatabase(getApplicationContext());
                    DatabaseStatisticEventProvider eventData = new DatabaseStatisticEventProvider(getApplicationContext(), dataBase);
                    sendStatsToBackend(eventData);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                jobFinished(params, false);
            }
        };
        mTask.execute();
        // Returning true tells the scheduler the work continues on the AsyncTask; onPostExecute
        // then calls jobFinished without asking for a reschedule.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (mTask != null) {
            // A cancelled AsyncTask skips onPostExecute, and returning false asks the scheduler
            // not to retry the stopped job.
            mTask.cancel(true);
        }
        return false;
    }

    private void sendStatsToBackend(DatabaseStatisticEventProvider eventData) {
        List<StatisticEvent> events = eventData.getEvents(recordsToProcess);
        final int eventsCount = events.size();
        if (eventsCount > 0) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                JSONStatisticEventSerializer serializer = new JSONStatisticEventSerializer(getApplicationContext());
                serializer.serialize(events, baos);
                final String data = PARAM_DATA + baos.toString("UTF-8");

                WebServiceFactory statService = new WebServiceFactory(this);
                statService.newStatReportService().reportStats(data);
                // Events are erased only after reportStats returns, so a failed post leaves them
                // stored for the next run.
                eventData.erase(eventsCount);

                setRecordsToProcessNextTime(-1);
            } catch (OutOfMemoryError | Exception e) {
                setRecordsToProcessNextTime(eventsCount);
            } finally {
                IOUtils.closeQuietly(baos);
            }
        }
    }

    private void setRecordsToProcessNextTime(int recordsProcessed) {
        if (recordsProcessed == -1) {
            recordsToProcess = -1;
        } else {
            // The next batch is a tenth of the failed one, with a floor of 20: 500 failed events
            // give 50, while 100 give 10, which is raised to 20.
            recordsToProcess = recordsProcessed / 10;
            if (recordsToProcess < 20) {
                recordsToProcess = 20;
            }
        }
    }
}
