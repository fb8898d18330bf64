/*
 * Shows a background image, decoded from a resource or given as a bitmap, on a textured quad. The
 * quad keeps the image's aspect ratio, with the shorter side mapped to one unit. A static helper
 * draws a drawable resource into an ARGB bitmap of a chosen size, optionally tinted and faded, for
 * use as such a texture.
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

public class GLBackground extends GLMarker {

    public GLBackground(Context context, int resId) {
        this(
                context,
                BitmapFactory.decodeResource(context.getResources(), resId)
        );
    }


    public GLBackground(Context context, Bitmap source) {
        // Sets the height before the texture exists, so the scale uses the default ratio of 1 and
        // is then overwritten by setTexture.
        setObjectHeight(1);
        setTexture(new GLTexture(source));
    }

    @Override
    protected void setTexture(GLTexture texture) {
        // Passing the same texture instance again skips the scale recomputation.
        if (this.texture != texture) {
            // Here textureRatio holds the shorter side rather than width over height, so each side
            // is divided by it: a 200x100 texture gives a scale of (2, 1).
            textureRatio = Math.min(texture.getTextureSize().x, texture.getTextureSize().y);

            setScaleMatrix(
                    texture.getTextureSize().x / textureRatio,
                    texture.getTextureSize().y / textureRatio);

            this.texture = texture;
        }
    }

    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId, int width, int height) {
        return getBitmapFromVectorDrawable(context, drawableId, width, height, Color.TRANSPARENT);
    }

    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId, int width, int height, int color) {
        return getBitmapFromVectorDrawable(context, drawableId, width, height, color, -1);
    }

    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId, int width, int height, int color, int alpha) {
        // A new bitmap starts fully transparent, so only what the drawable paints becomes visible.
        Bitmap bitmap = Bitmap.createBitmap((DisplayMetrics) null, width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Drawable drawable = ContextCompat.getDrawable(context, drawableId);

        if (drawable != null) {
            // Mutating the wrapped drawable keeps the alpha and color filter from changing other
            // users of the same resource's shared state.
            drawable = DrawableCompat.wrap(drawable).mutate();

            // -1 means keep the drawable's own alpha.
            if(alpha != -1) {
                drawable.setAlpha(alpha);
            }

            // SRC_ATOP paints the color only where the drawable is opaque; the default
            // Color.TRANSPARENT leaves the drawable unchanged.
            drawable.setColorFilter(
                    color,
                    PorterDuff.Mode.SRC_ATOP);

            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        } else {
            // A resource that yields no drawable gives a solid magenta bitmap rather than null.
            bitmap.eraseColor(Color.MAGENTA);
        }

        return bitmap;
    }
}
