/*
 * Chooses the best image for the current display in two steps: it drops images whose orientation
 * differs from the display's, then hands what is left to one of two injected ImageSelectorStrategy
 * objects, picked by that same orientation. The DisplayContextProvider is also passed to the
 * chosen strategy, so it can compare image sizes against the display.
 */
package com.syrivel.android.imageprovider.singleresolution.domain;

import com.syrivel.android.imageprovider.singleresolution.domain.strategy.ImageSelectorStrategy;
import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.domain.resource.DisplayOrientation;
import com.syrivel.atouch.domain.resource.ImageResource;

import java.util.ArrayList;
import java.util.List;

/**
 * This resolver contains :
 * 
 * -Two strategies : portrait and landscape.
 * 
 * It keeps the images matching the current display orientation and applies
 * the strategy of that orientation to get the best resolution.
 * 
 */
public class LandscapePortraitStrategyResolutionResolver implements ImageResolutionResolver {

  private DisplayContextProvider context;
  private ImageSelectorStrategy landscapeStrategy;
  private ImageSelectorStrategy portraitStrategy;

  public LandscapePortraitStrategyResolutionResolver(
      DisplayContextProvider context,
      ImageSelectorStrategy landscapeStrategy,
      ImageSelectorStrategy portraitStrategy) {

    this.context = context;
    this.landscapeStrategy = landscapeStrategy;
    this.portraitStrategy = portraitStrategy;
  }

  @Override
  public ImageResource resolveBestFileResource(List<ImageResource> allResolutionsResources) {

    final DisplayOrientation orientation = context.getOrientation();
    // The filtered list can be empty when no image matches and is still passed on;
    // MinWidthDifferenceStrategy and MinHeightDifferenceStrategy return null for an empty list.
    final List<ImageResource> filterImagesByOrientation = filterByOrientation(allResolutionsResources,
                                                                              orientation);

    // Any orientation other than PORTRAIT, null included, uses the landscape strategy; with a null
    // display orientation the filter keeps nothing, since equals(null) is false.
    if (DisplayOrientation.PORTRAIT.equals(orientation)) {
      return portraitStrategy.selectImage(filterImagesByOrientation, context);
    } else {
      return landscapeStrategy.selectImage(filterImagesByOrientation, context);
    }

  }

  private List<ImageResource> filterByOrientation(List<ImageResource> allImages,
                                                  DisplayOrientation screenOrientation) {
    final List<ImageResource> filteredImages = new ArrayList<ImageResource>();

    for (final ImageResource image : allImages) {
      // Each image must carry a non-null orientation, because equals is called on the image's
      // value; the match is exact.
      if (image.getOrientation().equals(screenOrientation)) {
        filteredImages.add(image);
      }
    }
    return filteredImages;
  }

}
