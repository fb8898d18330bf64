package com.syrivel.atouch.infrastructure.android.service;

import android.content.Context;

/**
 * Plug-in that downloads content updates and applies the pending ones.
 */
public interface IForceUpdate {

    void executeDownload(Context context, boolean silent, boolean force);

    void executeDownload(Context context, Runnable callback, boolean silent, boolean force);

    void executeApplyPendingUpdates(Context context, Runnable callback, boolean force);
}
