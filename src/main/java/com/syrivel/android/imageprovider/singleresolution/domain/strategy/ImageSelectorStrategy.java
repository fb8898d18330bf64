package com.syrivel.android.imageprovider.singleresolution.domain.strategy;

import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.domain.resource.ImageResource;

import java.util.List;

/**
 * Picks the image that best fits the display; null for an empty list.
 */
public interface ImageSelectorStrategy {

    ImageResource selectImage(List<ImageResource> images, DisplayContextProvider displayContext);
}
