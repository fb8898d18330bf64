/*
 * Pairs with the successful query result: both accept the same strategy, but this one never calls
 * it.
 */
package com.syrivel.android.imageprovider.singleresolution.domain;

import com.syrivel.atouch.domain.ad.ImageQueryResultStrategy;
import com.syrivel.atouch.domain.ad.ImageResourceQueryResult;

/**
 * No image was found: nothing is applied.
 */
public class NullImageQueryResult implements ImageResourceQueryResult {

    @Override
    public void applyOnSuccessfullyResult(ImageQueryResultStrategy strategy) {
    }
}
