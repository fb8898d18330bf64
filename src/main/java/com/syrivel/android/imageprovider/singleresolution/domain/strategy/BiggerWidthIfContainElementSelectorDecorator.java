/*
 * Wraps another ImageSelectorStrategy and narrows its input to images at least as wide as the
 * display before delegating, falling back to the full list when none is wide enough, so the
 * wrapped strategy prefers images that cover the display width.
 */
package com.syrivel.android.imageprovider.singleresolution.domain.strategy;

import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.domain.resource.ImageResource;

import java.util.ArrayList;
import java.util.List;

public class BiggerWidthIfContainElementSelectorDecorator implements ImageSelectorStrategy {

  private ImageSelectorStrategy decoratedObject;

  public BiggerWidthIfContainElementSelectorDecorator(ImageSelectorStrategy decoratedObject) {
    this.decoratedObject = decoratedObject;
  }

  @Override
  public ImageResource selectImage(List<ImageResource> images, DisplayContextProvider displayContext) {
    //Get all images greater
    //Only if images are not empty for the resolution
    final List<ImageResource> filterAllBiggerImageThanScreenSize = filterAllBiggerImageThanSize(images,
                                                                                                displayContext.getWidth());

    // Example with a 720 wide display: widths 480, 720, 1080 pass [720, 1080] on, and a
    // MinWidthDifferenceStrategy delegate then returns the 720 image; widths 480 and 600 pass the
    // original list unchanged.
    final List<ImageResource> imagesToSearch = filterAllBiggerImageThanScreenSize.isEmpty() ? images
            : filterAllBiggerImageThanScreenSize;

    return decoratedObject.selectImage(imagesToSearch, displayContext);
  }

  private List<ImageResource> filterAllBiggerImageThanSize(final List<ImageResource> allImages,
                                                           int targetImageWidth) {

    final List<ImageResource> biggerImages = new ArrayList<ImageResource>();
    for (final ImageResource image : allImages) {
      // Greater-or-equal means an image exactly as wide as the display counts as wide enough.
      if (image.getWidth() >= targetImageWidth) {
        biggerImages.add(image);
      }
    }

    return biggerImages;
  }

}
