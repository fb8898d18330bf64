package com.syrivel.android.updater.command.update;

import android.content.Context;

/**
 * Applies what a download step left pending (database revisions, staged files).
 */
public abstract class UpdateCommand {

    public void start(Context context) throws Throwable {
        run(context);
    }

    public abstract void run(Context context) throws Throwable;

    public abstract boolean isPending(Context context);
}
