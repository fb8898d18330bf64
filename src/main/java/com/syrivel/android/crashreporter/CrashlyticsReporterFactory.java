/*
 * Supplies the crash reporter through the service plug-in mechanism; each createCrashReporter call
 * builds a new CrashlyticsReporter.
 */
package com.syrivel.android.crashreporter;

import com.syrivel.atouch.domain.crashreport.CrashReporter;
import com.syrivel.atouch.domain.crashreport.CrashReporterFactory;

/**
 * Plug-in (META-INF/services): the crash reporter is {@link CrashlyticsReporter}.
 */
public class CrashlyticsReporterFactory implements CrashReporterFactory {

    @Override
    public CrashReporter createCrashReporter() {
        return new CrashlyticsReporter();
    }
}
