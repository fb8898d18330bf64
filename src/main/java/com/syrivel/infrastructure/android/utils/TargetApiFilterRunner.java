package com.syrivel.infrastructure.android.utils;

import android.os.Build;

/**
 * Runs code only on devices whose API level is at least the one it needs.
 */
public class TargetApiFilterRunner {

    public static void run(Runnable runnable, float minimumApiLevel) {
        if (Build.VERSION.SDK_INT >= minimumApiLevel) {
            runnable.run();
        }
    }
}
