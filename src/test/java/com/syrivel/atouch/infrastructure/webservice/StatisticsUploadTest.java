/*
 * Stores two page-view events in the statistics database, runs BackendSenderStatisticsService as a
 * job and checks what the backend received and what stays stored. setUp erases old events first,
 * so each test starts from exactly these two, and runUploadJob waits until the job reports itself
 * finished.
 */
package com.syrivel.atouch.infrastructure.webservice;

import static com.syrivel.stub.backend.BackendTests.EDITION;
import static com.syrivel.stub.backend.BackendTests.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.syrivel.android.statistics.StatisticEvent;
import com.syrivel.android.statistics.provider.DatabaseStatisticEventProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProviderFactory;
import com.syrivel.android.statistics.sender.BackendSenderStatisticsService;
import com.syrivel.stub.backend.BackendStandIn;
import com.syrivel.stub.backend.BackendTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Statistics upload (BackendSenderStatisticsService through WebServiceFactory's stat report
 * service) against the backend stand-in: stored events are sent, then erased.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;
    private DatabaseStatisticEventProvider events;

    @Before
    public void setUp() throws Exception {
        backend = BackendTests.startBackend();
        BackendTests.openSampleEdition(app);
        events = new DatabaseStatisticEventProvider(app, StatisticsDataProviderFactory.getStatDatabase(app));
        // Erasing first means the counts below cover these two events only.
        events.eraseAll();
        for (String page : new String[]{"home", "agenda"}) {
            StatisticEvent event = new StatisticEvent();
            event.setAction("VIEW_PAGE");
            event.setActionParameter1(page);
            events.pushEvent(event);
        }
    }

    @After
    public void tearDown() throws Exception {
        BackendTests.tearDown();
    }

    private void runUploadJob() throws InterruptedException {
        BackendSenderStatisticsService job = Robolectric.buildService(BackendSenderStatisticsService.class).create().get();
        // The job is started with null parameters, and its finish is read through its Robolectric
        // shadow.
        job.onStartJob(null);
        waitUntil(() -> Shadows.shadowOf(job).getIsJobFinished());
    }

    @Test
    public void storedEventsAreSentThenErased() throws Exception {
        runUploadJob();

        // Events arrive in stored order, so index 1 is the second one pushed, the agenda view.
        assertEquals("agenda", backend.statistics(EDITION).get(1).getAsJsonObject().get("action_parameter1").getAsString());
        assertEquals(0, events.getEvents(DatabaseStatisticEventProvider.ALL_RECORDS).size());
    }

    @Test
    public void eventsAreKeptWhenTheServerIsDown() throws Exception {
        BackendTests.serverDown();

        runUploadJob();

        // Both events stay stored when the send fails.
        assertEquals(2, events.getEvents(DatabaseStatisticEventProvider.ALL_RECORDS).size());
    }
}
