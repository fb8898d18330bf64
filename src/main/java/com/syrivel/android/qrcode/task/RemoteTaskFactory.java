/*
 * Holds a context and uses it both for the web service factory and for the task that runs the
 * campaign upload service in the background.
 */
package com.syrivel.android.qrcode.task;

import android.content.Context;

import com.syrivel.atouch.infrastructure.webservice.WebServiceFactory;
import com.syrivel.webservice.api.service.ShowCampaignUploadService;

/**
 * Builds the remote tasks of the QR code flows.
 */
public class RemoteTaskFactory {

    private final Context context;

    public RemoteTaskFactory(Context context) {
        this.context = context;
    }

    public RemoteTask<ShowCampaignUploadService> newCampaignUploadTask() {
        // A new service and a new task on every call.
        return new AsyncRemoteTask<>(context, new WebServiceFactory(context).newShowCampaignUploadService());
    }
}
