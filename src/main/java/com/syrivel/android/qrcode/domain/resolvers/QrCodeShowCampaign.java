/*
 * Matches campaign landing URLs and starts an upload task for them, reading the current user id
 * and locale at the moment resolve runs. The upload runs through RemoteTaskFactory with a
 * CampaignUploadTaskStrategy. resolve returns a shared waiting state at once instead of waiting
 * for the reply.
 */
package com.syrivel.android.qrcode.domain.resolvers;

import android.content.Context;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.qrcode.campaign.CampaignUploadTaskStrategy;
import com.syrivel.android.qrcode.domain.QrCodeResponseResolver;
import com.syrivel.android.qrcode.model.QRCodeState;
import com.syrivel.android.qrcode.task.RemoteTaskFactory;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;

/**
 * This strategy will post the <b>QR Code</b> read to know if a <b>Campaign</b> is matching it.
 */
public class QrCodeShowCampaign extends QrCodeResponseResolver {

    private static final QRCodeState WAITING_PROCESS = new QRCodeState(QRCodeState.State.WAITING_PROCESS);
    private static final String LANDING_QR = ".*/landing/qr/[a-zA-Z0-9_-]+/[0-9]+.*";

    public QrCodeShowCampaign(Context context) {
        super(context, true, true);
    }

    @Override
    public boolean validatesConditions(String result) {
        return result.matches(LANDING_QR);
    }

    @Override
    public QRCodeState resolve(final String scanResult) {
        String userId = LoginDataProvider.INSTANCE.getUserId();
        String locale = ContainerPreferencesKt.getUserLocale(getContext());

        new RemoteTaskFactory(getContext()).newCampaignUploadTask()
                .execute(new CampaignUploadTaskStrategy(getContext(), scanResult, userId, locale));

        return WAITING_PROCESS;
    }

}
