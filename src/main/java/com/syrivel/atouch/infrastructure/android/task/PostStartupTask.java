package com.syrivel.atouch.infrastructure.android.task;

import android.content.Context;

/**
 * Plug-in task run in the background by the application loader after the startup tasks.
 */
public interface PostStartupTask {

    void run(Context context);
}
