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

public class QrCodeResponseDefault extends QrCodeResponseResolver {

    public QrCodeResponseDefault(Context context) {
        super(context, true, false);
    }

    @Override
    public boolean validatesConditions(String result) {
        return true;
    }

    @Override
    public QRCodeState resolve(String scanResult) {

        if (resolveURIToOpen(scanResult) != null) {
            try {
                Uri uriToOpen = resolveURIToOpen(scanResult);
                Intent visitIntent = new Intent(Intent.ACTION_VIEW, uriToOpen);
                // The chooser lets the user pick the app; a failure to start it, such as no
                // matching activity, lands in the catch below.
                getContext().startActivity(Intent.createChooser(visitIntent, ResourceUtils.INSTANCE.getLocalizedString("choose")));
            } catch(Throwable e) {
                Timber.e(e);
                Toast.makeText(getContext(), ResourceUtils.INSTANCE.getLocalizedString("qr_invalid"), Toast.LENGTH_LONG).show();
            }
        } else {
            ToastUtilKt.toastFromInjectedContext(getContext(), "The scanned QR code is not handled in this section", Toast.LENGTH_SHORT);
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
