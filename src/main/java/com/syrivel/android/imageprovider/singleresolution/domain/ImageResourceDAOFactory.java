/*
 * Lets callers obtain an image resource DAO without knowing its concrete class.
 */
package com.syrivel.android.imageprovider.singleresolution.domain;

public interface ImageResourceDAOFactory {

    ImageResourceDAO createMultiResolutionDAO();
}
