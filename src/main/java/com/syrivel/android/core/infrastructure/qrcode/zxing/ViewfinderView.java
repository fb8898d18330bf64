/*
 * Custom view drawn over the camera preview. On each draw it asks the CameraManager for the
 * framing rectangle, shades everything outside it and outlines the frame in white. drawViewfinder
 * only invalidates, so the redraw happens on the next UI pass.
 */
package com.syrivel.android.core.infrastructure.qrcode.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: darkens the screen outside the framing rectangle and outlines it.
 */
public final class ViewfinderView extends View {

    /**
     * Packed ARGB: black with partial alpha, so the preview stays visible under the mask.
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_WIDTH = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until setCameraManager has been called.
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        // Together, the top band, the strips left and right of the frame and the bottom band cover
        // the screen minus the frame without overlap, so the mask shade is even.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(FRAME_WIDTH);
        paint.setColor(Color.WHITE);
        // The stroke is centred on the frame edges, so half of its width falls inside the scanned
        // area.
        canvas.drawRect(frame, paint);
    }
}
