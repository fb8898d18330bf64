/*
 * Picks one image from a list of resolutions by size alone, using the orientation read from the
 * DisplayContextProvider: in portrait it returns the tallest image, otherwise the widest. Both
 * scans compare against a running maximum that starts at 0 with a strict greater-than test, so the
 * first image to reach the largest size wins ties, and an empty list, or one whose sizes are all 0
 * or less, yields null.
 */
package com.syrivel.android.imageprovider.singleresolution.domain;

import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.domain.resource.DisplayOrientation;
import com.syrivel.atouch.domain.resource.ImageResource;

import java.util.List;

public class HigherResolutionResolver implements ImageResolutionResolver {

  private DisplayContextProvider context;

  public HigherResolutionResolver(DisplayContextProvider context) {
    this.context = context;
  }

  @Override
  public ImageResource resolveBestFileResource(
      List<ImageResource> allResolutionsResources) {
    final DisplayOrientation orientation = context.getOrientation();
    // Only PORTRAIT takes the height branch; LANDSCAPE, any other value and a null orientation all
    // go to the width scan.
    if (DisplayOrientation.PORTRAIT.equals(orientation)) {
      return resolveImageWithLargerHeight(allResolutionsResources);
    } else {
      return resolveImageWithLargerWidth(allResolutionsResources);
    }

  }

  private ImageResource resolveImageWithLargerHeight(final List<ImageResource> allImages) {

    int maxHeight = 0;
    ImageResource bestImage = null;
    ImageResource biggerImageInHeight = null;
    for (final ImageResource image : allImages) {
      // Example: heights 800, 1200, 1200 keep the second image, because the third is not strictly
      // larger.
      if (maxHeight < image.getHeight()) {
        biggerImageInHeight = image;
        maxHeight = image.getHeight();
      }
      bestImage = biggerImageInHeight;
    }

    return bestImage;
  }

  private ImageResource resolveImageWithLargerWidth(final List<ImageResource> allImages) {

    int maxWidth = 0;
    ImageResource bestImage = null;
    ImageResource biggerImageInWidth = null;
    for (final ImageResource image : allImages) {
      if (maxWidth < image.getWidth()) {
        biggerImageInWidth = image;
        maxWidth = image.getWidth();
      }
      bestImage = biggerImageInWidth;
    }

    return bestImage;
  }

}
