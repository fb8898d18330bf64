/*
 * Runs a camera screen that scans QR codes and passes each decoded text to QrCodeRepository,
 * finishing once the result state is READY. The camera opens only when a preview surface exists
 * and the CAMERA permission is granted. The path runs surfaceCreated, then the permission request,
 * then preinitCamera, then initCamera, which opens the driver and creates the
 * QRCodeActivityHandler. The shared hasSurface flag decides whether the camera is opened at once
 * or waits for the surface callback. onPause releases the handler and driver, and onResume reopens
 * them and retries a code that was waiting for login.
 */
package com.syrivel.android.core.infrastructure.qrcode;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.syrivel.android.R;
import com.syrivel.android.core.infrastructure.qrcode.zxing.CameraManager;
import com.syrivel.android.core.infrastructure.qrcode.zxing.ViewfinderView;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.qrcode.domain.QrCodeRepository;
import com.syrivel.android.qrcode.model.QRCodeState;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentActivity;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.view.utils.FragmentUtils;

import java.io.IOException;
import java.util.Collection;

import timber.log.Timber;

/**
 * Handle QRCode scan.<br />
 * When activity start, {@link QRCodeState#STATE_PENDING} is the current state.
 * Then activity does nothing, except waiting for scanning QRCode.
 * After scanning, activity handles the QRCode using {@link QrCodeRepository} and keeps the resulting QRCodeState.<br />
 * <ul>
 *     <li>
 *         If QRCodeState is set to {@link QRCodeState.State#READY}, activity finish.
 *     </li>
 *     <li>
 *         If QRCodeState is set to {@link QRCodeState.State#WAITING_LOGGING}, the pending QRCode is handled again
 *         when the activity resumes and the user is logged.
 *     </li>
 * </ul>
 */
public class QRCodeActivity extends AbstractFragmentActivity implements SurfaceHolder.Callback, DialogInterface.OnClickListener {
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed, it tells preinitCamera and onPause
     * whether the preview surface is still alive across a pause.
     */
    private boolean hasSurface;
    /**
     * The framing square's side is this percentage of the screen width.
     */
    public static final int SCANNER_DIMENSIONS_IN_PERCENT = 80;
    private CameraManager cameraManager;
    private QRCodeActivityHandler handler;
    private Collection<BarcodeFormat> decodeFormats;
    private String characterSet;
    /**
     * Holds the outcome of the last handled code, and a WAITING_LOGGING state with a pendingQrCode
     * makes onResume retry that code.
     */
    private QRCodeState scannedCodeState;
    private ViewfinderView viewfinderView;

    ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        scannedCodeState = QRCodeState.STATE_PENDING;
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.qrcode_view);

        viewfinderView = findViewById(R.id.camera_view_viewfinder_view);
        handler = null;
        hasSurface = false;

        cameraManager = new CameraManager(this);
        // In onCreate, hasSurface is still false, so this only registers the surface callback.
        preinitCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A waiting code is retried only if it is non-empty and the user is logged in by now.
        if (scannedCodeState.state == QRCodeState.State.WAITING_LOGGING && StringUtils.isNotNullAndNotEmpty(scannedCodeState.pendingQrCode)) {
            if (LoginService.isUserLogged(this)) {
                scannedCodeState = QrCodeRepository.INSTANCE.handle(this, scannedCodeState.pendingQrCode);
                if (scannedCodeState.state == QRCodeState.State.READY) {
                    finish();
                }
            }
        }
        // The state is reset even when the retry did not run, so a pending code gets one retry
        // chance, on this resume.
        scannedCodeState = QRCodeState.STATE_PENDING;

        setScannerFrameSize();
        viewfinderView.setCameraManager(cameraManager);
        // Formats must be parsed before preinitCamera, because initCamera passes them to the new
        // handler.
        decodeFormats = QRDecodeFormatManager.parseDecodeFormats(getIntent());
        // If the surface survived the pause, the camera opens here, and otherwise the callback
        // removed in onPause is registered again.
        preinitCamera();
    }

    private void setScannerFrameSize() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The product is divided in integer arithmetic before rounding: a 1080 px wide screen
        // gives 80*1080/100 = 864, a 864x864 frame.
        final int scannerDimensions = Math.round((SCANNER_DIMENSIONS_IN_PERCENT * displaymetrics.widthPixels) / 100);
        cameraManager.setManualFramingRect(scannerDimensions, scannerDimensions);
    }

    private void preinitCamera() {
        SurfaceView surfaceView = findViewById(R.id.camera_view_preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
        }
    }

    /**
     * On an open failure, the error dialog is shown and no handler is created, so no decoding
     * starts.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            cameraManager.openDriver(surfaceHolder);
        } catch (IOException ioe) {
            Timber.w(ioe);
            displayFrameworkBugMessageAndExit();
            return;
        } catch (RuntimeException e) {
            Timber.w(e, "Unexpected error initializing camera");
            displayFrameworkBugMessageAndExit();
            return;
        }
        // The null check keeps a second handler from being created if the camera is initialized
        // twice before a pause.
        if (handler == null) {
            handler = new QRCodeActivityHandler(this, decodeFormats, characterSet, cameraManager);
        }
    }

    private void displayFrameworkBugMessageAndExit() {
        // The activity is the button listener, so OK lands in onClick, which finishes the screen.
        DialogBuilderFactory.newAlertDialogBuilder(this)
                .setTitle(ResourceUtils.INSTANCE.getLocalizedString("camera_not_available"))
                .setPositiveButton(android.R.string.ok, this).create().show();
    }

    @Override
    protected void onPause() {
        // The handler is stopped and dropped before the driver closes, and the next initCamera
        // builds a fresh one.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        cameraManager.closeDriver();
        // Only when no surface was created is the still-registered callback removed, because
        // onResume adds it back.
        if (!hasSurface) {
            SurfaceView surfaceView = findViewById(R.id.camera_view_preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        cameraManager.stopPreview();
        cameraManager.closeDriver();
        Timber.d("qrcode activity onDestroy()");
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Repeated creation events are ignored, so permission is requested once per surface
        // lifetime.
        if (!hasSurface) {
            hasSurface = true;
            checkPermissionsAndStartCamera();
        }
    }

    private void checkPermissionsAndStartCamera() {
        // Once the permission is granted, hasSurface is already true, so preinitCamera opens the
        // camera directly. A denial closes the screen, and an empty result or a different request
        // code does nothing.
        FragmentUtils.requestPermissionsResult(this, new String[]{Manifest.permission.CAMERA}, 105, (requestCode, permissions, grantResults) -> {
            if (grantResults.length > 0 && requestCode == 105) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Permission was granted.
                    preinitCamera();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next preinitCamera will wait for a new surfaceCreated instead of opening the camera.
        hasSurface = false;
    }

    /**
     * A barcode has been decoded; its text is handled by {@link QrCodeRepository}.
     *
     * @param rawResult The contents of the barcode.
     * @param barcode   A greyscale bitmap of the camera data which was decoded.
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        String qrCodeUrl = rawResult.getText();
        Timber.d("QRCodeActivity located QR code:%s", qrCodeUrl);
        // A result other than READY keeps the activity open, and a WAITING_LOGGING state is
        // retried on the next onResume.
        scannedCodeState = QrCodeRepository.INSTANCE.handle(this, qrCodeUrl);
        if (scannedCodeState.state == QRCodeState.State.READY) {
            finish();
        }
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The camera error dialog is the only one using this listener, so any button closes the
        // activity.
        finish();
    }

}
