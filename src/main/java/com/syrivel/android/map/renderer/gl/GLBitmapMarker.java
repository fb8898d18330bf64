/*
 * Draws a bitmap as a square marker 0.3 units tall whose width follows the texture's
 * width-to-height ratio. It carries the same drawable-to-bitmap helper as the background class: it
 * draws a tinted, optionally faded drawable at a given pixel size, or fills the bitmap with
 * magenta when the resource has no drawable.
 */
package com.syrivel.android.map.renderer.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class GLBitmapMarker extends GLMarker {

    public GLBitmapMarker(Context context, int resId) {
        this(
                context,
                BitmapFactory.decodeResource(context.getResources(), resId)
        );
    }


    public GLBitmapMarker(Context context, Bitmap source) {
        // Overrides the 0.1 height set by the base constructor. setTexture then rescales: a 64x32
        // texture gives a ratio of 2 and a scale of (0.6, 0.3).
        setObjectHeight(0.3f);
        setTexture(new GLTexture(source));
    }

    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId, int width, int height) {
        return getBitmapFromVectorDrawable(context, drawableId, width, height, Color.TRANSPARENT);
    }

    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId, int width, int height, int color) {
        return getBitmapFromVectorDrawable(context, drawableId, width, height, color, -1);
    }

    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId, int width, int height, int color, int alpha) {
        // The width and height are in pixels of the resulting texture, not marker units.
        Bitmap bitmap = Bitmap.createBitmap((DisplayMetrics) null, width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Drawable drawable = ContextCompat.getDrawable(context, drawableId);

        if (drawable != null) {
            // Mutate first so that tinting does not leak to other drawables loaded from the same
            // resource.
            drawable = DrawableCompat.wrap(drawable).mutate();

            if(alpha != -1) {
                drawable.setAlpha(alpha);
            }

            // With Color.TRANSPARENT, SRC_ATOP leaves every pixel as the drawable drew it.
            drawable.setColorFilter(
                    color,
                    PorterDuff.Mode.SRC_ATOP);

            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        } else {
            bitmap.eraseColor(Color.MAGENTA);
        }

        return bitmap;
    }
}
