package com.syrivel.android.core.infrastructure.qrcode.zxing;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Opens the device camera, runs its preview on the scanner surface and hands preview frames
 * (NV21 data) to the decode handler. The framing rectangle is the square of the screen that the
 * viewfinder shows and the decoder reads.
 */
public final class CameraManager {

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Point previewSize;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private int requestedFramingRectWidth;
    private int requestedFramingRectHeight;
    private Handler previewHandler;
    private int previewMessage;

    private final Camera.PreviewCallback previewCallback = (data, cam) -> {
        Handler handler;
        int message;
        synchronized (CameraManager.this) {
            handler = previewHandler;
            message = previewMessage;
            previewHandler = null;
        }
        if (handler != null && previewSize != null) {
            handler.obtainMessage(message, previewSize.x, previewSize.y, data).sendToTarget();
        }
    };

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera on this device");
            }
        }
        camera.setPreviewDisplay(holder);
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewSize = new Point(size.width, size.height);
        framingRectInPreview = null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewHandler = null;
            previewing = false;
        }
    }

    /**
     * The next preview frame is sent to the handler as message {@code message}: arg1 and arg2 are
     * the frame width and height, obj the NV21 data.
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public synchronized void setManualFramingRect(int width, int height) {
        requestedFramingRectWidth = width;
        requestedFramingRectHeight = height;
        framingRect = null;
        framingRectInPreview = null;
    }

    /**
     * The framing rectangle in screen coordinates, centred on the screen.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int width = Math.min(requestedFramingRectWidth, metrics.widthPixels);
            int height = Math.min(requestedFramingRectHeight, metrics.heightPixels);
            int left = (metrics.widthPixels - width) / 2;
            int top = (metrics.heightPixels - height) / 2;
            framingRect = new Rect(left, top, left + width, top + height);
        }
        return framingRect;
    }

    /**
     * The framing rectangle scaled from screen to preview-frame coordinates.
     */
    synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            Rect rect = new Rect(getFramingRect());
            rect.left = rect.left * previewSize.x / metrics.widthPixels;
            rect.right = rect.right * previewSize.x / metrics.widthPixels;
            rect.top = rect.top * previewSize.y / metrics.heightPixels;
            rect.bottom = rect.bottom * previewSize.y / metrics.heightPixels;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * The part of a preview frame inside the framing rectangle, as zxing reads it.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }
}
