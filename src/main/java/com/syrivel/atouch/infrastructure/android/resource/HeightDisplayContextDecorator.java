/*
 * Passes the width and orientation through from the wrapped provider, but replaces the height with
 * a fixed value given at construction.
 */
package com.syrivel.atouch.infrastructure.android.resource;

import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.domain.resource.DisplayOrientation;

/**
 * The decorated area cut to a fixed height (a banner across the screen).
 */
public class HeightDisplayContextDecorator implements DisplayContextProvider {

    private final DisplayContextProvider decorated;
    private final int height;

    public HeightDisplayContextDecorator(DisplayContextProvider decorated, int height) {
        this.decorated = decorated;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return decorated.getWidth();
    }

    @Override
    public int getHeight() {
        // The fixed value is returned whatever the wrapped height is. For example, a 1080x1920
        // screen wrapped with height 200 reports 1080x200.
        return height;
    }

    @Override
    public DisplayOrientation getOrientation() {
        return decorated.getOrientation();
    }
}
