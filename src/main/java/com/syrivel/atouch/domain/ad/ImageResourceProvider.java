package com.syrivel.atouch.domain.ad;

/**
 * Finds the image best suited to the display for an ad or a map marker.
 */
public interface ImageResourceProvider {

    ImageResourceQueryResult queryAdImages(String purchasedPromoID);

    ImageResourceQueryResult queryMarkerImages(int markerID);
}
