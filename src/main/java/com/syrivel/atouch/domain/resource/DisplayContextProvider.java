package com.syrivel.atouch.domain.resource;

/**
 * Size in pixels and orientation of the area an image is shown in.
 */
public interface DisplayContextProvider {

    int getWidth();

    int getHeight();

    DisplayOrientation getOrientation();
}
