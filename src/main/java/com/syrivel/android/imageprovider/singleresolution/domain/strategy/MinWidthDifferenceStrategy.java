/*
 * Returns the image whose width is closest to the display width, using the absolute difference so
 * wider and narrower images rank alike; ties keep the first image and an empty list returns null.
 */
package com.syrivel.android.imageprovider.singleresolution.domain.strategy;

import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.domain.resource.ImageResource;

import java.util.List;

public class MinWidthDifferenceStrategy implements ImageSelectorStrategy {

  @Override
  public ImageResource selectImage(List<ImageResource> images, DisplayContextProvider targetDisplayContext) {
    int smallestDifference = Integer.MAX_VALUE;
    ImageResource bestImage = null;
    for (final ImageResource image : images) {
      final int widthDiff = Math.abs(image.getWidth() - targetDisplayContext.getWidth());
      // Example: display width 720, widths 640 and 800 both differ by 80, so the 640 image, seen
      // first, is kept.
      if (widthDiff < smallestDifference) {
        smallestDifference = widthDiff;
        bestImage = image;
      }
    }
    return bestImage;
  }

}
