package com.syrivel.atouch.infrastructure.android.task;

import android.content.Context;

/**
 * A task run when an edition is initialised.
 */
public interface EditionStartupTask {

    void run(Context context);
}
