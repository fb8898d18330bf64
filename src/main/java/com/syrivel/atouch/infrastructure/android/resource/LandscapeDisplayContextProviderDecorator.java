package com.syrivel.atouch.infrastructure.android.resource;

import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.domain.resource.DisplayOrientation;

/**
 * The decorated area as it would be with the device held in landscape: the longer side across.
 */
public class LandscapeDisplayContextProviderDecorator implements DisplayContextProvider {

    private final DisplayContextProvider decorated;

    public LandscapeDisplayContextProviderDecorator(DisplayContextProvider decorated) {
        this.decorated = decorated;
    }

    @Override
    public int getWidth() {
        return Math.max(decorated.getWidth(), decorated.getHeight());
    }

    @Override
    public int getHeight() {
        return Math.min(decorated.getWidth(), decorated.getHeight());
    }

    @Override
    public DisplayOrientation getOrientation() {
        return DisplayOrientation.LANDSCAPE;
    }
}
