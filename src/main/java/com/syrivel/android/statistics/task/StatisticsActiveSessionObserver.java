/*
 * Tracks app sessions from lifecycle events on the event bus and reports startup-time statistics.
 * registerTo must run first: it stores the context, records the start time and first-launch flag,
 * and resets the statistics session before subscribing. A counter of started activities detects
 * returns from background, which reset the session again. A session-time provider is told of each
 * start and stop and can end the session through a callback.
 */
package com.syrivel.android.statistics.task;

import android.content.Context;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.statistics.StatisticHelper;
import com.syrivel.android.statistics.provider.StatisticsActiveSessionTimeProvider;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnFinishLoadingAppEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStartEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.squareup.otto.Subscribe;

import timber.log.Timber;

public class StatisticsActiveSessionObserver implements ApplicationEventListener {

    private Context context;
    /**
     * Counts activities started but not yet stopped; it saturates at Integer.MAX_VALUE and never
     * drops below zero.
     */
    private int currentShowingActivityCount = 0;
    private long sessionStartingAppTime;
    private boolean firstLaunchStatSent;
    /**
     * Called by the session-time provider when a user session ends, resetting statistics just as a
     * return from background does.
     */
    private StatisticsActiveSessionTimeProvider.OnUserSessionEnd mUserSessionEnded = l -> resetStatisticSession();
    private StatisticsActiveSessionTimeProvider sessionHelper = new StatisticsActiveSessionTimeProvider(mUserSessionEnded);

    @Subscribe
    public void onStartEvent(OnStartEvent event) {
        // A count of zero means no activity was visible, so this start begins a new session; the
        // first start after registerTo therefore resets again.
        if (currentShowingActivityCount == 0) {
            resetStatisticSession();
        }
        if (currentShowingActivityCount < Integer.MAX_VALUE) {
            currentShowingActivityCount++;
        }

        sessionHelper.onActivityResumed();
    }

    @Subscribe
    public void onStopEvent(OnStopEvent event) {
        if (currentShowingActivityCount > 0) {
            currentShowingActivityCount--;
        }

        sessionHelper.onActivityPaused();
    }

    @Subscribe
    public void onFinishLoadingAppEvent(OnFinishLoadingAppEvent event) {
        // Startup duration is measured from registerTo, not from the first activity: loading that
        // finishes 1500 ms after init reports 1500.
        sendStatsOnFinishLoadingAppEvent(System.currentTimeMillis() - sessionStartingAppTime);
    }

    private void sendBackgroundOrForegroundSessionTime(long recorderTime) {
        StatisticSender.send(context, EventStatType.TRACK_USER_SESSIONS, "sessionStart", String.valueOf(recorderTime));
    }

    private void sendStatsOnFinishLoadingAppEvent(long applicationStartupDuration) {
        // The first-launch flag is cleared on first use, so the first-launch duration and udid are
        // stored and sent at most once per registration, while TIME_TO_INTERACTIVE is sent on
        // every loading event.
        if (firstLaunchStatSent) {
            firstLaunchStatSent = false;
            ContainerPreferencesKt.setStartupTimeFirstLaunch(context, String.valueOf(applicationStartupDuration));
            StatisticSender.send(context, EventStatType.FIRST_TIME_TO_INTERACTIVE, "Application", String.valueOf(applicationStartupDuration));

            String deviceUuid = ContainerPreferencesKt.getDeviceUuid(context);
            // When no device uuid is stored, the udid event is skipped and only logged.
            if (StringUtils.isNotNullAndNotEmpty(deviceUuid)) {
                StatisticSender.send(context, EventStatType.FIRST_STARTUP, "UDID", deviceUuid);
            } else {
                Timber.d("UDID is not available");
            }
        }
        StatisticSender.send(context, EventStatType.TIME_TO_INTERACTIVE, "Application", String.valueOf(applicationStartupDuration));
    }

    private void resetStatisticSession() {
        StatisticHelper.setupStatistics(context);
    }

    private void init(Context applicationContext) {
        this.context = applicationContext;
        this.sessionStartingAppTime = System.currentTimeMillis();
        this.firstLaunchStatSent = ContainerPreferencesKt.isApplicationFirstLaunch(context);

        resetStatisticSession();
    }

    @Override
    public void registerTo(Context applicationContext) {
        init(applicationContext);
        BaseEventBus.register(this);
    }
}
