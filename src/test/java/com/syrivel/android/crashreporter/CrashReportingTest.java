package com.syrivel.android.crashreporter;

import static com.syrivel.infrastructure.android.appdriver.PageScreens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.appdriver.PageScreens;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * As ATouchApplication decides, a release build turns crash reporting on when the
 * application is created (the plug-in registered in META-INF/services, CrashlyticsReporter, whose
 * start does nothing more) and the exceptions the app reports reach the plug-in, which logs them;
 * a debuggable build skips both.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportingTest {

    private int flags;

    @Before
    public void setUp() {
        flags = app().getApplicationInfo().flags;
        PageScreens.startApp();
    }

    @After
    public void tearDown() throws Exception {
        app().getApplicationInfo().flags = flags;
        PageScreens.stopApp();
    }

    /** Android starting the app's process in a build with or without the debuggable flag. */
    private static void startProcess(boolean debuggable) throws Exception {
        ApplicationInfo info = app().getApplicationInfo();
        info.flags = debuggable ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
        ATouchApplication application = new ATouchApplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(application, app().getBaseContext());
        ShadowLog.clear();
        List<Timber.Tree> trees = Timber.forest();
        application.onCreate();
        // Its log tree is one too many: the test's application planted one already.
        for (Timber.Tree tree : Timber.forest()) {
            if (!trees.contains(tree)) {
                Timber.uproot(tree);
            }
        }
    }

    /** A navigation without a page: the app goes home and reports the fault. */
    private static void navigateNowhere() {
        Intent home = PageScreens.broadcast(NavigationIntentFactory.buildGoToPageIntent(app(), ""));
        assertEquals("com.syrivel.infrastructure.android.activity.HomeActivity", home.getComponent().getClassName());
    }

    private static List<String> logs(String tag, int type) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.type == type) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    @Test
    public void releaseBuildsStartTheCrashReporterAndDebuggableBuildsSkipIt() throws Exception {
        startProcess(false);
        assertTrue(logs("ATouchApplication", Log.DEBUG).contains("CrashReport set to on"));
        navigateNowhere();
        assertTrue(logs("CrashlyticsReporter", Log.ERROR).stream().anyMatch(m -> m.contains("pageId is empty string in broadcastedIntent")));

        startProcess(true);
        assertTrue(logs("ATouchApplication", Log.DEBUG).contains("CrashReport set to off"));
        navigateNowhere();
        assertTrue(logs("ATouchApplication", Log.DEBUG).contains("CrashReport sendCrashReport off"));
        assertEquals(List.of(), logs("CrashlyticsReporter", Log.ERROR));
    }
}
