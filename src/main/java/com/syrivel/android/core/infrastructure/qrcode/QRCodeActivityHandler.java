/*
 * Runs a camera barcode scan across two threads. This main-thread handler asks the camera for one
 * preview frame at a time, sent to a handler on a dedicated decode thread. That thread decodes the
 * framed part with zxing and posts success or failure back here. Failure requests another frame,
 * while success stops the loop and hands the result and a thumbnail to the activity.
 */
package com.syrivel.android.core.infrastructure.qrcode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.syrivel.android.core.infrastructure.qrcode.zxing.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Runs the scan on the main thread of {@link QRCodeActivity}: starts the preview, sends each
 * preview frame to a decode thread (zxing) and, once a frame holds a code, hands the result to
 * the activity. A frame without a code asks for the next one.
 */
final class QRCodeActivityHandler extends Handler {

    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final QRCodeActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * Read in handleMessage; once false, success or failure messages that arrive late are dropped.
     */
    private boolean decoding;

    QRCodeActivityHandler(QRCodeActivity activity, Collection<BarcodeFormat> decodeFormats, String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limits the reader to the requested formats. The character-set hint is added only when
        // one is given.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);

        decodeThread = new HandlerThread("QRCodeDecodeThread");
        decodeThread.start();
        // Returning true marks every message as handled, so codes other than DECODE are dropped.
        decodeHandler = new Handler(decodeThread.getLooper(), message -> {
            if (message.what == DECODE) {
                decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
            }
            return true;
        });

        decoding = true;
        // The preview must be running before the first request, because requestPreviewFrame does
        // nothing otherwise.
        cameraManager.startPreview();
        requestNextFrame();
    }

    private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // Resetting after every frame keeps state from one frame out of the next.
            reader.reset();
        }
        if (result != null) {
            Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            // Runs on the decode thread; obtainMessage on this handler queues the result to the
            // main looper.
            obtainMessage(DECODE_SUCCEEDED, new Object[]{result, barcode}).sendToTarget();
        } else {
            obtainMessage(DECODE_FAILED).sendToTarget();
        }
    }

    private void requestNextFrame() {
        // The camera delivers only one frame per request, so each failure must ask again to keep
        // scanning.
        cameraManager.requestPreviewFrame(decodeHandler, DECODE);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message) {
        if (!decoding) {
            return;
        }
        if (message.what == DECODE_SUCCEEDED) {
            // Cleared before the hand-over, so queued messages are ignored and no further frame is
            // requested.
            decoding = false;
            Object[] decoded = (Object[]) message.obj;
            activity.handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
        } else if (message.what == DECODE_FAILED) {
            requestNextFrame();
        }
    }

    /**
     * Stops the preview and the decode thread, and drops any result still queued.
     */
    void quitSynchronously() {
        decoding = false;
        cameraManager.stopPreview();
        decodeThread.quit();
        try {
            // Waits at most 500 ms for the decode thread to end; an interrupt is logged and
            // shutdown continues.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Timber.w(e);
        }
        // Drops results the decode thread posted before it stopped.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
