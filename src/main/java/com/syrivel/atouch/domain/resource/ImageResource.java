/*
 * Immutable value: the constructor stores the path, lookup key, orientation and size, and each
 * getter returns its field unchanged. Nothing is validated, so nulls or zero sizes pass through as
 * given.
 */
package com.syrivel.atouch.domain.resource;

/**
 * One image file of the edition, with the size and orientation it was made for.
 */
public class ImageResource {

    private final String imagePath;
    private final String imageLookUpKey;
    private final DisplayOrientation orientation;
    /**
     * Width and height are kept as given; nothing ties them to the orientation.
     */
    private final int width;
    private final int height;

    public ImageResource(String imagePath, String imageLookUpKey, DisplayOrientation orientation, int width, int height) {
        this.imagePath = imagePath;
        this.imageLookUpKey = imageLookUpKey;
        this.orientation = orientation;
        this.width = width;
        this.height = height;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageLookUpKey() {
        return imageLookUpKey;
    }

    public DisplayOrientation getOrientation() {
        return orientation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
