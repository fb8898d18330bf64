package com.syrivel.android.imageprovider.singleresolution.domain;

import com.syrivel.android.imageprovider.singleresolution.infrastructure.PromoImageIterator;

/**
 * Finds promo images matching the criteria that are set.
 */
public interface PromoImageFinder {

    PromoImageIterator findImage(ImageCriteria imageCriteria);
}
