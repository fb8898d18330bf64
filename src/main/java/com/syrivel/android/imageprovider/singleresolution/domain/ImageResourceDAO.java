package com.syrivel.android.imageprovider.singleresolution.domain;

import com.syrivel.atouch.domain.resource.ImageResource;

import java.util.List;

/**
 * The image files the show database lists for an ad or a marker, in all their resolutions.
 */
public interface ImageResourceDAO {

    List<ImageResource> retrieveAdImages(String promoSlotID, String exhibitorID);

    List<ImageResource> retrieveAdImages(String purchasedPromoID);

    List<ImageResource> retrieveMarkerImages(int markerID);
}
