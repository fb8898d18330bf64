/*
 * Sends a scanned campaign QR code, with the user id and locale, to the upload service and turns
 * the JSON reply into a task result. The service writes its raw reply into an in-memory stream,
 * which is then decoded and parsed. A non-empty smartActionToExecuteAfterScan triggers a smart
 * action broadcast, and a non-empty message decides success. Every failure path returns the same
 * localized backend error.
 */
package com.syrivel.android.qrcode.campaign;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.common.task.TaskResult;
import com.syrivel.android.common.task.result.TaskResultFactory;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.qrcode.task.RemoteTaskStrategy;
import com.syrivel.common.json.JSONMap;
import com.syrivel.common.json.JSONParser;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.webservice.api.service.ShowCampaignUploadService;

import java.io.ByteArrayOutputStream;

public class CampaignUploadTaskStrategy implements RemoteTaskStrategy<ShowCampaignUploadService> {

    private final String userId;
    private final String qrCode;
    private final String locale;
    private final Context context;

    public CampaignUploadTaskStrategy(Context context,
                                      String qrCode,
                                      String userId,
                                      String locale) {
        this.qrCode = qrCode;
        this.userId = userId;
        this.locale = locale;
        this.context = context;
    }

    @Override
    public TaskResult execute(ShowCampaignUploadService service) {

        TaskResultFactory resultFactory = new TaskResultFactory();
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        try {
            service.upload(output, qrCode, userId, locale);

            // new String(byte[]) decodes the reply with the platform default charset.
            JSONMap map = new JSONParser().parse(new String(output.toByteArray()));
            String backendMessage = map.getString("message");
            String smartActionName = map.getString("smartActionToExecuteAfterScan");

            // The broadcast is sent before the message is checked, so a reply with an action but
            // an empty message still fires the action and then reports failure.
            if (StringUtils.isNotNullAndNotEmpty(smartActionName)) {
                Intent i = NavigationIntentFactory.newSmartActionIntent(smartActionName, context);
                context.sendBroadcast(i);
            }

            return StringUtils.isNotNullAndNotEmpty(backendMessage) ?
                    resultFactory.newSuccessResult(backendMessage) :
                    resultFactory.newFailedResult(ResourceUtils.INSTANCE.getLocalizedString("qrcode_backend_error"));

        } catch (Throwable throwable) {
            // Catching Throwable folds service errors, JSON parse errors and anything else thrown
            // above into the same failed result.
            return resultFactory.newFailedResult(ResourceUtils.INSTANCE.getLocalizedString("qrcode_backend_error"));
        }
    }

}
