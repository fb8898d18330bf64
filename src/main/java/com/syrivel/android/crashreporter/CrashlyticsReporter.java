/*
 * Implements the crash reporter contract without any crash service: starting a report does
 * nothing, and an exception report only logs the throwable through Timber at error level.
 */
package com.syrivel.android.crashreporter;

import android.content.Context;

import com.syrivel.atouch.domain.crashreport.CrashReporter;

import timber.log.Timber;

class CrashlyticsReporter implements CrashReporter {

    @Override
    public void startCrashReport(Context context) {
        // Do nothing
    }

    @Override
    public void sendExceptionCrashReport(Context context, Throwable exception) {
        // Only Timber error logging.
        Timber.e(exception);
    }

}
