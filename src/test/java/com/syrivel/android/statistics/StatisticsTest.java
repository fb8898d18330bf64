package com.syrivel.android.statistics;

import static com.syrivel.android.statistics.JobHost.describe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.syrivel.android.R;
import com.syrivel.android.statistics.sender.BackendSenderStatisticsService;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.activity.policy.PolicyMainActivity;
import com.syrivel.infrastructure.android.appdriver.PageScreens;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app records for its statistics (the StatisticsFactory plug-in
 * DatabaseWriterStatisticsFactory, its launcher and DatabaseWriterStatisticsService, fed by the
 * session and page observers ATouchApplication registers), and the user's choice in the policy
 * screen deciding whether anything is recorded. The upload is StatisticsUploadTest's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobHost.WorkKeepingJobWorkItem.class)
public class StatisticsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        JobHost.freshProcess();
        // What Firebase's content provider does when Android starts the process.
        FirebaseApp.initializeApp(app);
    }

    @After
    public void tearDown() throws Exception {
        JobHost.forgetWork();
        PageScreens.stopApp();
    }

    /** The launcher up to the policy screen; the user refuses statistics or not, then continues through the onboarding to the home page. */
    private void startFromTheLauncher(boolean refuseStatistics) {
        AndroidHost host = new AndroidHost();
        Activity policy = host.launch();
        assertEquals(PolicyMainActivity.class, policy.getClass());
        if (refuseStatistics) {
            policy.findViewById(R.id.policy_checkbox_app_container).performClick();
        }
        host.tap("Continue");
        // The onboarding's two pages after its splash images.
        host.tap("Next");
        assertEquals("com.syrivel.infrastructure.android.activity.HomeActivity", host.tap("Get started").getClass().getName());
    }

    private List<String> recorded() {
        return describe(JobHost.recordedStatistics(app));
    }

    /** The OPEN_PAGE events recorded so far. */
    private List<StatisticEvent> pagesOpened() {
        List<StatisticEvent> pages = new ArrayList<>();
        for (StatisticEvent event : JobHost.recordedStatistics(app)) {
            if ("openPage".equals(event.getAction())) {
                pages.add(event);
            }
        }
        return pages;
    }

    @Test
    public void theStartAndThePagesOpenedAreRecorded() {
        startFromTheLauncher(false);
        PageScreens.show(NavigationIntentFactory.buildGoToPageIntent(app, "pageItems"));

        List<StatisticEvent> events = JobHost.recordedStatistics(app);
        List<String> recorded = describe(events);
        assertTrue(recorded.toString(), recorded.stream().anyMatch(line -> line.matches("timeToInteractive \\d+ from Application")));
        int home = recorded.indexOf("openPage home from Application");
        assertTrue(recorded.toString(), home >= 0 && recorded.indexOf("openPage pageItems from home") > home);
        StatisticEvent last = events.get(events.size() - 1);
        assertEquals("ActivTouch Android", last.getApplicationVersion());
        assertEquals("en_US", last.getLocale());
        assertEquals(32, last.getSessionId().length());
    }

    @Test
    public void nothingIsRecordedAfterTheUserRefusedStatistics() {
        startFromTheLauncher(true);
        PageScreens.show(NavigationIntentFactory.buildGoToPageIntent(app, "pageItems"));

        // Only what the edition's start sent before the policy screen, while the default allowed it.
        assertEquals(List.of("setLocale en_US from initLocale", "firstStartup  from Application"), recorded());
    }

    /** The statistics upload waiting in the JobScheduler. */
    private JobInfo pendingUpload() {
        List<JobInfo> uploads = new ArrayList<>();
        for (JobInfo job : ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            if (job.getService().getClassName().equals(BackendSenderStatisticsService.class.getName())) {
                uploads.add(job);
            }
        }
        assertEquals(1, uploads.size());
        return uploads.get(0);
    }

    @Test
    public void aReturnFromTheBackgroundStartsANewSessionAndSendsTheLastPageAgain() {
        PageScreens.startApp();
        Intent pageItems = PageScreens.broadcast(NavigationIntentFactory.buildGoToPageIntent(app, "pageItems"));
        ActivityController<PageFragmentActivity> page = Robolectric.buildActivity(PageFragmentActivity.class, pageItems).setup();
        List<StatisticEvent> before = pagesOpened();
        // The first event with the show database in place scheduled the upload, after the edition's interval (edition_config).
        JobInfo upload = pendingUpload();
        assertEquals(600000, upload.getMinLatencyMillis());

        page.pause().stop();
        page.restart().resume();
        List<StatisticEvent> after = pagesOpened();

        assertEquals(List.of("openPage pageItems from Application", "openPage pageItems from Application"), describe(after));
        assertNotEquals(before.get(0).getSessionId(), after.get(1).getSessionId());
        // Later events leave that upload as it was scheduled (not pushed back).
        assertSame(upload, pendingUpload());
    }
}
