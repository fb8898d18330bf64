/*
 * Caches a single statistics data provider for the process and rebuilds it when the database path
 * resolved for the given context differs from the cached one. The accessor is synchronized, so
 * concurrent callers get one shared instance.
 */
package com.syrivel.android.statistics.provider;

import android.content.Context;

/**
 * The app's one statistics database (databases/statistics.sqlite), created on first open.
 */
public class StatisticsDataProviderFactory {

    private static final String STATISTICS_DATABASE_NAME = "statistics.sqlite";
    private static final int STATISTICS_DATABASE_VERSION = 1;

    private static StatisticsDataProvider statDatabase;
    private static String statDatabasePath;

    public static synchronized StatisticsDataProvider getStatDatabase(Context context) {
        String path = context.getDatabasePath(STATISTICS_DATABASE_NAME).getAbsolutePath();
        // A different path drops the cached provider for a new one; the old provider is not closed
        // here.
        if (statDatabase == null || !path.equals(statDatabasePath)) {
            // The application context is stored so the static field keeps no activity alive.
            statDatabase = new StatisticsDataProvider(context.getApplicationContext(), STATISTICS_DATABASE_NAME, path, STATISTICS_DATABASE_VERSION);
            statDatabasePath = path;
        }
        return statDatabase;
    }
}
