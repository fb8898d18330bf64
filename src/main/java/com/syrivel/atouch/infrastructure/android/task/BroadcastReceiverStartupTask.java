package com.syrivel.atouch.infrastructure.android.task;

import android.content.Context;

/**
 * Plug-in task run at process start in the main application process.
 */
public interface BroadcastReceiverStartupTask {

    void run(Context context);
}
