package com.syrivel.android.fullpagead.view;

/**
 * The ad image could not be decoded.
 */
public class UnableToLoadImageException extends Exception {
}
