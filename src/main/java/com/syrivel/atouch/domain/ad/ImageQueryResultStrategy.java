package com.syrivel.atouch.domain.ad;

import com.syrivel.atouch.domain.resource.ImageResource;

/**
 * What to do with the image an image query found.
 */
public interface ImageQueryResultStrategy {

    void apply(ImageResource resource);
}
