/*
 * Loads images with BitmapFactory and scales them into a new ARGB_8888 bitmap. The
 * release-directory loader only resolves the relative path and then decodes it like the
 * absolute-path loader. Scaling works from the two aspect ratios to pick a source rectangle, which
 * is the part drawn, and a destination rectangle, which is the size of the result. It then draws
 * one into the other with bitmap filtering. CROP changes only the source rectangle and FIT only
 * the destination one.
 */
package com.syrivel.infrastructure.android.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.syrivel.android.core.utils.file.SherpaFileUtils;

/**
 * Decodes bitmaps from the edition's release directory, an absolute path or a resource, and scales
 * them. A file that is missing or cannot be decoded gives null.
 */
public class BitmapLoader {

    public enum ScalingLogic {
        /** Fills the whole target, cutting what exceeds its aspect ratio. */
        CROP,
        /** Keeps the whole source inside the target, which may shrink to the source ratio. */
        FIT
    }

    public static Bitmap loadFromReleaseDirectory(Context context, String relativePath) {
        return loadFromAbsolutePath(SherpaFileUtils.getReleasedFilePath(context, relativePath));
    }

    public static Bitmap loadFromAbsolutePath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap loadFromRawResource(Context context, int resourceId) {
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }

    /**
     * Example with a 400x200 source into 100x100: CROP draws the middle 200x200 area (left 100)
     * into a 100x100 bitmap, while FIT draws the whole source into a 100x50 bitmap, so under FIT
     * the result can be smaller than asked.
     */
    public static Bitmap createScaledBitmap(Bitmap source, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        Rect srcRect = calculateSrcRect(source.getWidth(), source.getHeight(), dstWidth, dstHeight, scalingLogic);
        Rect dstRect = calculateDstRect(source.getWidth(), source.getHeight(), dstWidth, dstHeight, scalingLogic);
        Bitmap scaled = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
        new Canvas(scaled).drawBitmap(source, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaled;
    }

    /**
     * Under CROP the source area is the largest centred one with the target's ratio: a wider
     * source keeps its height and has its width cut to height times the target ratio, otherwise
     * its width is kept and the height cut; the int casts truncate.
     */
    private static Rect calculateSrcRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        if (scalingLogic == ScalingLogic.CROP) {
            float srcAspect = (float) srcWidth / srcHeight;
            float dstAspect = (float) dstWidth / dstHeight;
            if (srcAspect > dstAspect) {
                int width = (int) (srcHeight * dstAspect);
                int left = (srcWidth - width) / 2;
                return new Rect(left, 0, left + width, srcHeight);
            }
            int height = (int) (srcWidth / dstAspect);
            int top = (srcHeight - height) / 2;
            return new Rect(0, top, srcWidth, top + height);
        }
        return new Rect(0, 0, srcWidth, srcHeight);
    }

    /**
     * Under FIT the destination keeps the source ratio: a wider source gets the full target width
     * and a reduced height, any other gets the full height and a reduced width.
     */
    private static Rect calculateDstRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        if (scalingLogic == ScalingLogic.FIT) {
            float srcAspect = (float) srcWidth / srcHeight;
            float dstAspect = (float) dstWidth / dstHeight;
            if (srcAspect > dstAspect) {
                return new Rect(0, 0, dstWidth, (int) (dstWidth / srcAspect));
            }
            return new Rect(0, 0, (int) (dstHeight * srcAspect), dstHeight);
        }
        return new Rect(0, 0, dstWidth, dstHeight);
    }
}
