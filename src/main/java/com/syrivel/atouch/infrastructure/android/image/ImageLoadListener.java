package com.syrivel.atouch.infrastructure.android.image;

import android.graphics.Bitmap;

/**
 * Told once how an image load ended.
 */
public interface ImageLoadListener {

    void onImageLoaded(Bitmap bitmap);

    void onImageFailed(ImageLoaderException e);
}
