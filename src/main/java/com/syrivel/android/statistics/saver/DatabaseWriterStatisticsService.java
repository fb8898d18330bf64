/*
 * Builds one statistic event from the intent's four string extras, the time the work runs, and the
 * device, app, session and user values read from the preferences, then pushes it into the
 * statistics database. As a JobIntentService, its onHandleWork runs off the main thread, one
 * queued intent at a time.
 */
package com.syrivel.android.statistics.saver;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.statistics.StatisticEvent;
import com.syrivel.android.statistics.provider.DatabaseStatisticEventProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProviderFactory;
import com.syrivel.android.core.utils.SimpleDateFormatCache;

import java.util.Date;

/**
 * Writes the event sent by {@link DatabaseWriterStatisticsServiceLauncher} into the statistics
 * database, with the device and session values stored in the preferences.
 */
public class DatabaseWriterStatisticsService extends JobIntentService {

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        StatisticEvent event = new StatisticEvent();
        // An extra the intent lacks comes back from getStringExtra as null and is stored as null.
        event.setAction(intent.getStringExtra("stat_action"));
        event.setActionFrom(intent.getStringExtra("stat_action_from"));
        event.setActionParameter1(intent.getStringExtra("stat_action_parameter_1"));
        event.setActionParameter2(intent.getStringExtra("stat_action_parameter_2"));
        // The time is taken when the queued work runs, not when it was enqueued, so a delayed job
        // records a later time.
        event.setEventTime(SimpleDateFormatCache.getSQLDateFormat().format(new Date()));
        event.setDeviceOsVersion(ContainerPreferencesKt.getDeviceOs(this));
        event.setApplicationVersion(ContainerPreferencesKt.getApplicationVersionName(this));
        event.setApplicationVersionNumber(ContainerPreferencesKt.getApplicationVersionCode(this));
        event.setInternetAccessType(ContainerPreferencesKt.getInternetAccessType(this));
        event.setLocale(ContainerPreferencesKt.getUserLocale(this));
        event.setSessionId(ContainerPreferencesKt.getSessionId(this));
        event.setUserId(ContainerPreferencesKt.getUserId(this));

        // A new provider is built for each event and opened on the statistics database.
        new DatabaseStatisticEventProvider(this, StatisticsDataProviderFactory.getStatDatabase(this)).pushEvent(event);
    }
}
