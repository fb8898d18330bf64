/*
 * Detects when the whole app has left the foreground by counting resumed activities. It reports
 * the session end only if no activity resumes within two seconds. The delayed task runs on the
 * looper of the thread that built this object.
 */
package com.syrivel.android.statistics.provider;

import android.os.Handler;
import android.os.Looper;

public class StatisticsActiveSessionTimeProvider {
    private static final int MINIMUM_APP_INTERRUPTION_TIME_ALLOWED_MS = 2000;
    private final Handler endSessionHandler;
    private final Runnable endSessionTask;
    private final OnUserSessionEnd endSessionCallback;
    private boolean wasAppInBackground = false;
    private int resumedActivitiesCount = 0;

    public StatisticsActiveSessionTimeProvider(OnUserSessionEnd endSessionCallback) {
        this.endSessionCallback = endSessionCallback;
        endSessionHandler = new Handler(Looper.myLooper());
        endSessionTask = () -> {
            // The task fires two seconds after the last pause, so subtracting that delay gives the
            // time the app went to the background.
            final long sessionEndTime = System.currentTimeMillis() - MINIMUM_APP_INTERRUPTION_TIME_ALLOWED_MS;
            endSessionCallback.onSessionEnd(sessionEndTime);
        };
    }

    private void cancelSendStats() {
        endSessionHandler.removeCallbacksAndMessages(null);
    }

    private void sendStatsIfAppStaysInBackgroundForLongTime() {
        cancelSendStats();
        endSessionHandler.postDelayed(endSessionTask, MINIMUM_APP_INTERRUPTION_TIME_ALLOWED_MS);
    }

    public void onActivityResumed() {
        cancelSendStats();
        if (wasAppInBackground) {
            wasAppInBackground = false;
            cancelSendStats();
        }
        if (Integer.MAX_VALUE > resumedActivitiesCount) {
            resumedActivitiesCount++;
        }
    }

    public void onActivityPaused() {
        if (resumedActivitiesCount > 0) {
            resumedActivitiesCount--;
        }
        // When one activity pauses just before the next resumes, the count touches 0 and schedules
        // the task, and the following resume cancels it; only a gap longer than two seconds ends
        // the session.
        if (resumedActivitiesCount == 0) {
            wasAppInBackground = true;
            sendStatsIfAppStaysInBackgroundForLongTime();
        }
    }

    public interface OnUserSessionEnd {
        void onSessionEnd(long sessionDurationMs);
    }
}
