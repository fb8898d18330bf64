package com.syrivel.android.qrcode.task;

/**
 * A call to a remote service, run in the background with the given strategy.
 */
public interface RemoteTask<WebServiceType> {

    void execute(RemoteTaskStrategy<WebServiceType> strategy);
}
