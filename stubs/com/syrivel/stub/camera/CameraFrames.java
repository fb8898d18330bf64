package com.syrivel.stub.camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

/**
 * Stand-in for the camera (this machine has none): the preview frame a camera delivers while it
 * looks at a printed QR code, in the camera's preview format (NV21: a luminance plane, then the
 * interleaved chroma plane). The code is drawn black on white, centred, {@code codeSize} pixels
 * wide.
 */
public final class CameraFrames {

    private CameraFrames() {
    }

    public static byte[] nv21WithQrCode(String text, int width, int height, int codeSize) {
        BitMatrix code;
        try {
            code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, codeSize, codeSize);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 0xFF);
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
