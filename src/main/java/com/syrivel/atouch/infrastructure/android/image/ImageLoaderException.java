/*
 * Checked exception for a failed image load that keeps the underlying cause.
 */
package com.syrivel.atouch.infrastructure.android.image;

public class ImageLoaderException extends Exception {

    public ImageLoaderException(String message, Throwable cause) {
        super(message, cause);
    }
}
