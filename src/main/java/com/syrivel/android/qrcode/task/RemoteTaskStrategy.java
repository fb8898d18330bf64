package com.syrivel.android.qrcode.task;

import com.syrivel.android.common.task.TaskResult;

/**
 * What a remote task does with its service; runs in the background.
 */
public interface RemoteTaskStrategy<WebServiceType> {

    TaskResult execute(WebServiceType service);
}
