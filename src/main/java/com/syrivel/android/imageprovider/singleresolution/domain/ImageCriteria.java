/*
 * Immutable set of filters for a promo image: category, exhibitor, promo, size, orientation and
 * type. Every value is fixed by the constructor and only read back through getters.
 */
package com.syrivel.android.imageprovider.singleresolution.domain;

/**
 * What a promo image must match; null (or empty) values match anything.
 */
public class ImageCriteria {

    private final String categoryID;
    /**
     * These are boxed Integers so that null can stand for no filter, which means callers must
     * check for null before unboxing.
     */
    private final Integer exhibitorID;
    private final Integer promoID;
    /**
     * Width and height are separate fields, so either one may be null while the other is set.
     */
    private final Integer width;
    private final Integer height;
    private final String displayOrientation;
    private final String imageType;

    public ImageCriteria(String categoryID, Integer exhibitorID, Integer promoID, Integer width, Integer height,
                         String displayOrientation, String imageType) {
        this.categoryID = categoryID;
        this.exhibitorID = exhibitorID;
        this.promoID = promoID;
        this.width = width;
        this.height = height;
        this.displayOrientation = displayOrientation;
        this.imageType = imageType;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public Integer getExhibitorID() {
        return exhibitorID;
    }

    public Integer getPromoID() {
        return promoID;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public String getDisplayOrientation() {
        return displayOrientation;
    }

    public String getImageType() {
        return imageType;
    }
}
