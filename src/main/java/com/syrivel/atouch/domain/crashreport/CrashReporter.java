/*
 * Sets the contract for starting crash reporting and sending a caught exception. The NULL instance
 * implements both methods as no-ops.
 */
package com.syrivel.atouch.domain.crashreport;

import android.content.Context;

public interface CrashReporter {

    public void startCrashReport(Context context);

    public void sendExceptionCrashReport(Context context, Throwable e);

    /**
     * Shared no-op reporter; callers can use it without a null check.
     */
    public static CrashReporter NULL = new CrashReporter() {
        @Override
        public void startCrashReport(Context context) {
        }

        @Override
        public void sendExceptionCrashReport(Context context, Throwable e) {
        }
    };



}
