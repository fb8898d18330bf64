package com.syrivel.host;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * Retrofit's platform as it is on Android, where a call's callback runs on the main thread. Under the
 * JVM Retrofit doesn't know it runs on Android (it looks for the Dalvik VM) and calls back on OkHttp's
 * thread. Registered for every test in robolectric.properties, with retrofit2 instrumented there.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        return new Handler(Looper.getMainLooper())::post;
    }
}
