package com.syrivel.android.common.timer;

/**
 * Timer telling whether a fixed interval has passed since it was last restarted.
 */
public interface IntervalTimer {

    boolean isElapsed();

    void restart();
}
