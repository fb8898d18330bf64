package com.syrivel.atouch.infrastructure.android.task;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.exception.UnableToStartApplicationException;

/**
 * Plug-in task run on the UI thread by the application loader before the first screen.
 */
public interface StartupTask {

    void run(Context context) throws UnableToStartApplicationException;
}
