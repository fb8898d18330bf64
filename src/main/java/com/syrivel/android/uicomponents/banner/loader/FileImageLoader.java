package com.syrivel.android.uicomponents.banner.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.syrivel.infrastructure.android.io.BitmapLoader;

/**
 * Simple image loader for promo banner based on image files given by an absolute path.
 */
public class FileImageLoader implements ImageLoader {

    @Override
    public void loadImage(final Context context, final String imagePath, final ImageView view) {
        Bitmap image = BitmapLoader.loadFromAbsolutePath(imagePath);
        // With no bitmap, the view's current drawable is left as it is.
        if (image != null) {
            // Using the screen density keeps BitmapDrawable from scaling the file's pixels.
            image.setDensity(context.getResources().getDisplayMetrics().densityDpi);
            view.setImageDrawable(new BitmapDrawable(context.getResources(), image));
        }
    }
}
