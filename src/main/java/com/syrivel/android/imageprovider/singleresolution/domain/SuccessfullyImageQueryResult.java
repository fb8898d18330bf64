/*
 * Wraps the image a query found and hands it to whatever strategy a caller applies, once per
 * application.
 */
package com.syrivel.android.imageprovider.singleresolution.domain;

import com.syrivel.atouch.domain.ad.ImageQueryResultStrategy;
import com.syrivel.atouch.domain.ad.ImageResourceQueryResult;
import com.syrivel.atouch.domain.resource.ImageResource;

/**
 * The image a query found, handed to the strategy.
 */
public class SuccessfullyImageQueryResult implements ImageResourceQueryResult {

    /**
     * Fixed at construction; a null passed in reaches the strategy unchanged.
     */
    private final ImageResource imageResource;

    public SuccessfullyImageQueryResult(ImageResource imageResource) {
        this.imageResource = imageResource;
    }

    @Override
    public void applyOnSuccessfullyResult(ImageQueryResultStrategy strategy) {
        // Runs on every call, so applying twice hands the same image over twice.
        strategy.apply(imageResource);
    }
}
