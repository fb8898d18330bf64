/*
 * Contract for binding images from URLs into ImageViews, with or without a completion listener,
 * plus initView to prepare a view.
 */
package com.syrivel.atouch.infrastructure.android.image;

import android.widget.ImageView;

public interface ImageResourceLoader {
    public abstract void initView(ImageView imageView);

    public abstract void loadImageInto(final String imageUrl, final ImageView image,
            final ImageLoadListener listener);

    public abstract void loadImageInto(final String imageUrl, final ImageView image);
}
