/*
 * Sizes an image view from its drawable and the device's screen width in pixels. onMeasure lets
 * the superclass measure first, then compares the drawable's intrinsic width with the screen width
 * and picks one of three strategies. A drawable narrower than the screen is scaled up to screen
 * width. A drawable more than MAX_CROP pixels wider is scaled down to screen width plus MAX_CROP
 * and shifted left by half of MAX_CROP. Anything in between keeps the measured width and the
 * drawable's own height. The two scaling strategies switch the view to the MATRIX scale type and
 * install a matrix while measuring.
 */
package com.syrivel.android.uicomponents.common;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An {@link ImageView} that adjusts the scale and the translation of the
 * {@link Drawable} so that its width matches the device's screen width, and
 * its height wraps the content.
 */
public class ScaleToScreenWidthImageView extends AppCompatImageView {
    /**
     * Pixels by which a drawable may be wider than the screen before it is scaled down. A
     * scaled-down drawable ends up this much wider than the screen, so 25 px are cut off each
     * side.
     */
    public static final int MAX_CROP = 50;

    public ScaleToScreenWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Drawable drawable = getDrawable();
        if(drawable != null) {
            // Positive when the drawable is wider than the screen, negative when it is narrower.
            int diff = drawable.getIntrinsicWidth() - getScreenWidth(getContext());
            MeasurementStrategy strategy = resolveMeasurementStrategy(diff);
            Measurement measurement = strategy.computeMeasurement(this, drawable);
            setMeasuredDimension(measurement.width, measurement.height);
        }
    }

    /**
     * Width of the whole default display in pixels, not the width offered by the parent's measure
     * spec.
     */
    private static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * With a 360 px screen: a 300 px drawable gives diff -60 and upscales, 500 px gives 140 and
     * downscales, and 400 px gives 40, which is within MAX_CROP and keeps the intrinsic height.
     */
    private MeasurementStrategy resolveMeasurementStrategy(int diff) {
        MeasurementStrategy strategy = new DrawableHeightStrategy();

        if(diff > MAX_CROP) {
            strategy = new DownscaleBannerMeasurementStrategy();
        } else if(diff < 0) {
            strategy = new UpscaleBannerMeasurementStrategy();
        }

        return strategy;
    }

    /**
     * The scale is applied about the origin first and the translation afterwards, so translateX is
     * in screen pixels and is not scaled.
     */
    private static void setImageMatrix(ImageView imageView, float scale, float translateX) {
        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(translateX, 0);
        imageView.setImageMatrix(matrix);
    }

    private interface MeasurementStrategy {
        Measurement computeMeasurement(ImageView imageView, Drawable drawable);
    }

    private class Measurement {
        int width;
        int height;

        private Measurement(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private class UpscaleBannerMeasurementStrategy implements MeasurementStrategy {
        @Override
        public Measurement computeMeasurement(ImageView imageView, Drawable drawable) {
            int diff = drawable.getIntrinsicWidth() - getScreenWidth(imageView.getContext());
            // Scales the width up to exactly the screen width: 300 px on a 360 px screen gives
            // (300 + 60) / 300 = 1.2, and height grows by the same factor.
            float scale = (float) (drawable.getIntrinsicWidth() + Math.abs(diff)) / drawable.getIntrinsicWidth();
            setImageMatrix(imageView, scale, 0);
            return new Measurement((int) (drawable.getIntrinsicWidth() * scale),
                    (int) (drawable.getIntrinsicHeight() * scale));
        }
    }

    private class DownscaleBannerMeasurementStrategy implements MeasurementStrategy {
        @Override
        public Measurement computeMeasurement(ImageView imageView, Drawable drawable) {
            int diff = drawable.getIntrinsicWidth() - getScreenWidth(imageView.getContext());

            // Leaves the drawable MAX_CROP wider than the screen: 500 px on a 360 px screen gives
            // (500 - 140 + 50) / 500 = 0.82, so 410 px, shifted 25 px left.
            float scale = (float) (drawable.getIntrinsicWidth() - diff + MAX_CROP) / drawable.getIntrinsicWidth();
            setImageMatrix(imageView, scale, -MAX_CROP / 2.0f);
            return new Measurement(imageView.getMeasuredWidth(), (int) (drawable.getIntrinsicHeight() * scale));
        }
    }

    private class DrawableHeightStrategy implements MeasurementStrategy {

        @Override
        public Measurement computeMeasurement(ImageView imageView, Drawable drawable) {
            // getMeasuredWidth here is the enclosing view's own width from super.onMeasure. No
            // matrix is set, so the scale type is left as it is.
            return new Measurement(getMeasuredWidth(), drawable.getIntrinsicHeight());
        }
    }
}
