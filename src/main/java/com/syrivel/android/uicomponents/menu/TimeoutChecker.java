/*
 * Gates a subclass's execute so it runs at most once per interval unless forced, and is skipped
 * while the busy flag of an earlier run is still set.
 */
package com.syrivel.android.uicomponents.menu;

import android.content.Context;

public abstract class TimeoutChecker {

    private long previousRun = 0;
    private volatile boolean beingExecuted = false;

    public void check(Context context, boolean force) {
        // force bypasses the interval but not the busy flag, and because of short-circuiting a
        // forced run does not update previousRun.
        if (!beingExecuted && (force || timeout(getInterval(context)))) {
            beingExecuted = true;
            // execute must run the callback when it ends, or every later check is skipped.
            execute(context, () -> beingExecuted = false);
        }
    }

    private boolean timeout(int countdown) {
        // The first call always fires. With a 60000 ms interval and a last run at t, a call at
        // t+59999 returns false and one at t+60000 returns true.
        if (previousRun == 0) {
            previousRun = System.currentTimeMillis();
            return true;
        } else if (previousRun <= (System.currentTimeMillis() - countdown)) {
            previousRun = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    abstract void execute(Context context, Runnable callBack);

    abstract int getInterval(Context context);
}
