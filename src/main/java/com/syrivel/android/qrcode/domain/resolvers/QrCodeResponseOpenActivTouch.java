package com.syrivel.android.qrcode.domain.resolvers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.qrcode.domain.QrCodeResponseResolver;
import com.syrivel.android.qrcode.model.QRCodeState;
import com.syrivel.base.ToastUtilKt;
import com.syrivel.data.local.ResourceUtils;

import timber.log.Timber;

public class QrCodeResponseOpenActivTouch extends QrCodeResponseResolver {

    public QrCodeResponseOpenActivTouch(Context context) {
        super(context, true, false);
    }

    @Override
    public boolean validatesConditions(String result) {
        return resolveURIToOpen(result) != null;
    }

    @Override
    public QRCodeState resolve(String scanResult) {
        try {
            Uri uriToOpen = resolveURIToOpen(scanResult);
            Intent visitIntent = new Intent(Intent.ACTION_VIEW, uriToOpen);
            // Any Throwable from building the Uri, the intent or the chooser is caught, so a bad
            // scan does not escape resolve.
            getContext().startActivity(Intent.createChooser(visitIntent, ResourceUtils.INSTANCE.getLocalizedString("choose")));
        } catch(Throwable e) {
            Timber.e(e);
            ToastUtilKt.toastFromInjectedContext(getContext(), ResourceUtils.INSTANCE.getLocalizedString("qr_invalid"), Toast.LENGTH_LONG);
        }

        return QRCodeState.STATE_READY;
    }

    private Uri resolveURIToOpen(String scanResult) {
        Uri uriToOpen = Uri.parse(scanResult);
        if (StringUtils.isNullOrEmpty(uriToOpen.getScheme())) {
            uriToOpen = Uri.parse("http://" + scanResult);
        }
        return uriToOpen;
    }
}
