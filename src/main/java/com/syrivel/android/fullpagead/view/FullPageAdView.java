package com.syrivel.android.fullpagead.view;

import com.syrivel.atouch.domain.resource.ImageResource;

/**
 * The screen showing a full-page ad.
 */
interface FullPageAdView {

    void setAdImage(ImageResource imageResource) throws UnableToLoadImageException;

    void close();
}
