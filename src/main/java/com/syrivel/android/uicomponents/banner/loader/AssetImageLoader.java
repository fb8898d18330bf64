/*
 * Loads a banner image by its path relative to the release directory and sets it on an ImageView;
 * if no bitmap comes back, the view is left unchanged.
 */
package com.syrivel.android.uicomponents.banner.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.syrivel.infrastructure.android.io.BitmapLoader;

/**
 * Basic Strategy for loading banner images stored in the release directory
 */
public class AssetImageLoader implements ImageLoader {

    @Override
    public void loadImage(final Context context, final String imageRelativePath, final ImageView view) {
        final Bitmap image = BitmapLoader.loadFromReleaseDirectory(context, imageRelativePath);
        if (image != null) {
            // The bitmap is tagged with the screen density so the drawable is not rescaled against
            // a default density.
            image.setDensity(context.getResources().getDisplayMetrics().densityDpi);
            view.setImageDrawable(new BitmapDrawable(context.getResources(), image));
        }
    }
}
