package com.syrivel.android.uicomponents.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * How a banner's image file is put into its view.
 */
public interface ImageLoader {

    void loadImage(Context context, String imagePath, ImageView view);
}
