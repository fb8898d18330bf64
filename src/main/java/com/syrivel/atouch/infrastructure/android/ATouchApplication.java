/*
 * Application object that sets up crash reporting and plugin hooks at start, keeps the in-app page
 * navigation history and watches activity lifecycles. Pages report themselves through
 * addPageToNavigationHistory, which pushes onto historyOfPages and posts an OnOpenPageEvent. Back
 * navigation uses popPreviousPageId and cameFromBack, and the peek and current-page getters read
 * the same stack. The count of started activities shows when the app comes to the foreground,
 * which is when the onboarding screen may open. The last resumed activity is kept for
 * getCurrentActivity.
 */
package com.syrivel.atouch.infrastructure.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenPageEvent;
import com.syrivel.atouch.infrastructure.android.task.BroadcastReceiverStartupTask;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.activity.EditionDetailActivity;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.activity.onboarding.OnboardingActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.AgendaEventAlarmReceiver;
import com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer.AbstractIntentConsumer;
import com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer.NavigationIntentReceiverUtil;

import java.util.NoSuchElementException;
import java.util.Stack;

import timber.log.Timber;

public class ATouchApplication extends ATouchApplicationBridge implements Application.ActivityLifecycleCallbacks {

    static {
        // Runs once when the class loads, before onCreate and before any activity inflates vector
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static final String GENERIC_PAGE_ID = "Application";

    /**
     * The empty id. isInvalidHistoryPageId treats both null and empty ids as invalid, and such ids
     * reset the history.
     */
    public static final String INVALID_HISTORY_PAGE_ID = "";

    /**
     * Size at which the oldest entry is dropped. After a push brings the stack to 20 entries the
     * bottom one goes, so each addPageToNavigationHistory call leaves at most 19.
     */
    public static final int MAX_HISTORY_HEAP = 20;
    /**
     * Page id for statistics. It is set from outside and is independent of the history stack.
     */
    private static String statisticCurrentPageId = GENERIC_PAGE_ID;
    /**
     * Static flag overwritten on every addPageToNavigationHistory call with the latest page's
     * value.
     */
    public static boolean pageHasSlideView = false;
    private final Stack<PageHistory> historyOfPages = new Stack<PageHistory>();
    private boolean applicationLoaded = false;
    private boolean currentPageIsLoginPage = false;
    private boolean backButtonPressed;
    private AbstractIntentConsumer navigationIntentConsumer;
    private Activity currentActivity;
    /**
     * Count of activities started and not yet stopped; zero means no activity of the app is
     * visible.
     */
    private int currentShowingActivityCount = 0;

    public static ATouchApplication getInstance(Context context) {
        // Works only when the application context is this class; otherwise the cast throws
        // ClassCastException.
        return (ATouchApplication) context.getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        setupCrashReport(this);

        ApplicationEventListener applicationEventListener = (ApplicationEventListener) PluginFactory.implementationsOf(ApplicationEventListener.class).each();
        // The listener implementation comes from PluginFactory and is hooked to this application
        // before the activity callbacks are registered.
        applicationEventListener.registerTo(this);

        // The startup task runs only in the main process, whose name equals the package name.
        // Other processes skip it, as does a pid that is not found, since that gives "".
        String packageName = getAppNameByPID(this, android.os.Process.myPid());
        if (packageName.equals(getApplicationContext().getPackageName())) {
            BroadcastReceiverStartupTask broadcastReceiverStartupTask = (BroadcastReceiverStartupTask) PluginFactory.implementationsOf(BroadcastReceiverStartupTask.class).each();
            broadcastReceiverStartupTask.run(this);
        }

        registerActivityLifecycleCallbacks(this);
    }

    private void setupCrashReport(Context applicationContext) {
        // Debuggable builds never start the crash reporter, and sendCrashReport uses the same
        // check.
        if (isDebuggable(applicationContext)) {
            Timber.d("CrashReport set to %s", "off");
        } else {
            Timber.d("CrashReport set to %s", "on");
            PluginFactory.createCrashReporterFactory().createCrashReporter().startCrashReport(this);
        }
    }

    public void sendException(Exception e) {
        Context context = getApplicationContext();
        ATouchApplication.sendCrashReport(context, e);
    }

    public static void sendCrashReport(Context context, Exception e) {
        if (isDebuggable(context)) {
            Timber.d("CrashReport sendCrashReport %s", "off");
        } else {
            Timber.d("CrashReport sendCrashReport %s", "on");
            PluginFactory.createCrashReporterFactory().createCrashReporter().sendExceptionCrashReport(context, e);
        }
    }

    /**
     * Add pageId with its parameterId in the application history navigation.
     *
     * @param pageId
     * @param parameterID
     */
    public void addPageToNavigationHistory(String pageId, boolean pageHasSlideView,String parameterID) {

        ATouchApplication.pageHasSlideView = pageHasSlideView;

        // Null or empty ids clear the stack back to the main page. currentPageIsLoginPage keeps
        // its previous value on this path, and that value still picks the posted page id below.
        if (isInvalidHistoryPageId(pageId)) {
            resetNavigationHistory();
        } else {
            this.currentPageIsLoginPage = getString(R.string.login_required_page_id).equals(pageId) ||
                    getString(R.string.login_required_old_short_login_page).equals(pageId);

            // Login pages are never pushed. A page equal to the current top (same id and
            // parameterID, see PageHistory.equals) is not pushed again.
            if (!this.currentPageIsLoginPage) {
                // Example: with ("news","5") on top, adding "NEWS" with "5" pushes nothing, and
                // the event carries "news".
                if (historyOfPages.empty() || !getCurrentPage().equals(new PageHistory(pageId, parameterID))) {
                    historyOfPages.add(new PageHistory(pageId, parameterID));
                }
            }
        }

        if (historyOfPages.size() == MAX_HISTORY_HEAP) historyOfPages.remove(0);

        // Forward navigation clears the flag that popPreviousPageId sets, so cameFromBack reports
        // false afterwards.
        this.backButtonPressed = false;
        // For a login page the event names the login page itself, since it is not on the stack.
        // Otherwise it names the current top.
        if (this.currentPageIsLoginPage) {
            BaseEventBus.post(new OnOpenPageEvent(pageId, parameterID));
        } else {
            BaseEventBus.post(new OnOpenPageEvent(getCurrentPageId(), parameterID));
        }
    }

    public static boolean isInvalidHistoryPageId(String pageId) {
        return (StringUtil.isNullOrEmpty(pageId));
    }

    public String popPreviousPageId() {
        String pageId = "";
        try {
            // Set before removal, so cameFromBack is true even when the stack was empty. An empty
            // stack throws NoSuchElementException, which is caught, and "" is returned. With one
            // entry, that entry is removed, "" is returned and the stack is left empty.
            backButtonPressed = true;
            historyOfPages.remove(historyOfPages.lastElement());
            pageId = historyOfPages.lastElement().pageId;
        } catch (NoSuchElementException nsee) {
        }
        return pageId;
    }

    public boolean cameFromBack() {
        return backButtonPressed;
    }


    public boolean previousPageDoesntExist() {
        return isInvalidHistoryPageId(peekPreviousPageId());
    }

    public String peekPreviousPageId() {
        String pageId = "";
        // Returns the entry just below the top, or "" when fewer than two entries exist.
        if (historyOfPages.size() >= 2) {
            pageId = historyOfPages.get(historyOfPages.size() - 2).pageId;
        }
        return pageId;
    }

    public String getCurrentPageId() {
        if (historyOfPages.empty()) {
            // An empty stack reports GENERIC_PAGE_ID rather than an empty id.
            return GENERIC_PAGE_ID;
        } else {
            return historyOfPages.lastElement().pageId;
        }
    }


    public PageHistory getCurrentPage() {
        if (historyOfPages.empty()) {
            // A placeholder for an empty stack; it is not pushed.
            return new PageHistory(GENERIC_PAGE_ID, "");
        } else {
            return historyOfPages.lastElement();
        }
    }

    public void resetNavigationHistory() {
        historyOfPages.clear();
        // The main page becomes the only entry, with an empty parameter id.
        historyOfPages.add(new PageHistory(getString(R.string.main_page_id), ""));
    }

    public AbstractIntentConsumer getNavigationIntentConsumer() {
        if (null == this.navigationIntentConsumer) {
            // The consumer chain is built on first use and then reused.
            this.navigationIntentConsumer = NavigationIntentReceiverUtil.buildNavigationIntentConsumerChain();
        }
        return this.navigationIntentConsumer;
    }

    public void setApplicationAsLoaded() {
        applicationLoaded = true;
    }

    public void setApplicationNotLoaded() {
        applicationLoaded = false;
    }

    public boolean isApplicationLoaded() {
        return applicationLoaded;
    }

    public boolean isApplicationNotLoaded() {
        return !isApplicationLoaded();
    }

    public static String getStatisticCurrentPageId() {
        return statisticCurrentPageId;
    }

    public static void setStatisticCurrentPageId(String currentPageId) {
        statisticCurrentPageId = currentPageId;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Onboarding is checked only when an activity starts while none are visible, that is, when
        // the app comes to the foreground.
        if (currentShowingActivityCount == 0) {
            boolean isHomeDisplayable = ContainerPreferencesKt.isHomeDisplayed(this.getBaseContext());
            // Only activities whose class names start with "com.syrivel" qualify, and the edition
            // loader activity is excluded by its full class name.
            boolean isCurrentActivitySherpa = activity.getClass().getName().startsWith("com.syrivel");
            boolean isCurrentActivityEditionLoader = activity.getClass().getName().equalsIgnoreCase("com.syrivel.atouch.infrastructure.android.task.EditionLoaderActivity");
            boolean canOnboardingStart = isCurrentActivitySherpa && !isCurrentActivityEditionLoader;
            // Activities other than PageFragmentActivity allow onboarding, while a
            // PageFragmentActivity decides through isShowOnBoarding.
            boolean doesActivityAllowShowOnboarding = !(activity instanceof PageFragmentActivity) || ((PageFragmentActivity) activity).isShowOnBoarding();
            if (isHomeDisplayable &&
                    canOnboardingStart &&
                    doesActivityAllowShowOnboarding &&
                    ContainerCore.INSTANCE.hasCurrentEdition() &&
                    AgendaEventAlarmReceiver.isForeground(getApplicationContext()) &&
                    !EditionDetailActivity.isEditionDetailActivityFromBackground) {
                // The onboarding screen is started from the activity being shown.
                activity.startActivity(new Intent(this, OnboardingActivity.class));
            }
        }
        // The increment stops at Integer.MAX_VALUE and the decrement in onActivityStopped stops at
        // zero, so the counter never wraps or goes negative.
        if (currentShowingActivityCount < Integer.MAX_VALUE) {
            currentShowingActivityCount++;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Holds the last resumed activity. It is not cleared on pause, stop or destroy, so it may
        // name an activity that is no longer shown.
        this.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (currentShowingActivityCount > 0) {
            currentShowingActivityCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public static String getAppNameByPID(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Scans the running processes in order and returns "" when none has the given pid.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }

    private static boolean isDebuggable(Context context) {
        // The app counts as debuggable when the FLAG_DEBUGGABLE bit is set in the application
        // flags.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }
}
