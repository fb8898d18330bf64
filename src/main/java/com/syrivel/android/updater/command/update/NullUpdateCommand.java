package com.syrivel.android.updater.command.update;

import android.content.Context;

/**
 * Applies nothing and never has anything pending (silent updates leave files to a later, visible run).
 */
public class NullUpdateCommand extends UpdateCommand {

    @Override
    public void run(Context context) {
    }

    @Override
    public boolean isPending(Context context) {
        return false;
    }
}
