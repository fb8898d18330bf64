/*
 * Returns the image whose height is closest to the display height, using the absolute difference
 * so taller and shorter images rank alike; ties keep the first image and an empty list returns
 * null.
 */
package com.syrivel.android.imageprovider.singleresolution.domain.strategy;

import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.domain.resource.ImageResource;

import java.util.List;

public class MinHeightDifferenceStrategy implements ImageSelectorStrategy {

  @Override
  public ImageResource selectImage(List<ImageResource> images, DisplayContextProvider targetDisplayContext) {
    int smallestDifference = Integer.MAX_VALUE;
    ImageResource bestImage = null;
    for (final ImageResource image : images) {
      final int heightDiff = Math.abs(image.getHeight() - targetDisplayContext.getHeight());
      // Example: display height 1280, heights 1200 and 1360 both differ by 80, so the 1200 image,
      // seen first, is kept.
      if (heightDiff < smallestDifference) {
        smallestDifference = heightDiff;
        bestImage = image;
      }
    }
    return bestImage;
  }

}
