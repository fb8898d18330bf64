package com.syrivel.android.common.http

import okhttp3.Interceptor
import timber.log.Timber

/**
 * Logs each request and its response code with the time taken, through Timber.
 * Java reads it as `DebugInterceptorKt.getDebugInterceptor()`.
 */
val debugInterceptor: Interceptor = Interceptor { chain ->
    val request = chain.request()
    val start = System.nanoTime()
    Timber.d("--> %s %s", request.method(), request.url())
    val response = chain.proceed(request)
    Timber.d("<-- %d %s (%d ms)", response.code(), request.url(), (System.nanoTime() - start) / 1_000_000)
    response
}
