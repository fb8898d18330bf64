package com.syrivel.atouch.infrastructure.android.timer;

import com.syrivel.android.common.timer.IntervalTimer;
import com.syrivel.android.core.container.EditionPreferences;

/**
 * Interval timer whose start time is kept in the edition's preferences under a key, so it runs on
 * across instances and restarts of the app. A timer never started counts as elapsed.
 */
public class SharedPreferenceStoredTimer implements IntervalTimer {

    private final String sharedPrefKey;
    private final int elapsedTime;

    /**
     * @param elapsedTime the interval, in milliseconds.
     */
    public SharedPreferenceStoredTimer(String sharedPrefKey, int elapsedTime) {
        this.sharedPrefKey = sharedPrefKey;
        this.elapsedTime = elapsedTime;
    }

    @Override
    public boolean isElapsed() {
        long startTime = EditionPreferences.INSTANCE.get().getLong(sharedPrefKey, 0L);
        return System.currentTimeMillis() - startTime >= elapsedTime;
    }

    @Override
    public void restart() {
        EditionPreferences.INSTANCE.get().edit().putLong(sharedPrefKey, System.currentTimeMillis()).apply();
    }
}
