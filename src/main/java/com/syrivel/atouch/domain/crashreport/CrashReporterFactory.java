package com.syrivel.atouch.domain.crashreport;

/**
 * Plug-in factory of the crash reporter.
 */
public interface CrashReporterFactory {

    CrashReporter createCrashReporter();

    /**
     * Used when no crash reporting plug-in is registered: yields CrashReporter.NULL.
     */
    CrashReporterFactory NULL = () -> CrashReporter.NULL;
}
