package com.syrivel.atouch.domain.ad;

/**
 * The answer of an image query: the strategy runs only when an image was found.
 */
public interface ImageResourceQueryResult {

    void applyOnSuccessfullyResult(ImageQueryResultStrategy strategy);
}
