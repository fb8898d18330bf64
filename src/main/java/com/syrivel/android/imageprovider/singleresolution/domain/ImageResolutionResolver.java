package com.syrivel.android.imageprovider.singleresolution.domain;

import com.syrivel.atouch.domain.resource.ImageResource;

import java.util.List;

/**
 * Chooses, among the resolutions of one image, the file to show; null when none fits.
 */
public interface ImageResolutionResolver {

    /**
     * No choice to make (images with a single resolution, such as markers): the first one.
     */
    ImageResolutionResolver NULL = images -> images.isEmpty() ? null : images.get(0);

    ImageResource resolveBestFileResource(List<ImageResource> allResolutionsResources);
}
