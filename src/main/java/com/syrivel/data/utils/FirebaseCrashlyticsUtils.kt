package com.syrivel.data.utils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

/**
 * Reports the exception to the crash reporter; where it is not started, the exception is only logged.
 */
fun Throwable.recordExceptionSafe() {
    try {
        FirebaseCrashlytics.getInstance().recordException(this)
    } catch (e: Exception) {
        Timber.e(this)
    }
}
