/*
 * Reports the current screen size in pixels and its orientation from the context's resources. The
 * values are read anew on each call, so a rotation or configuration change shows up without
 * building a new object.
 */
package com.syrivel.atouch.infrastructure.android.resource;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.domain.resource.DisplayOrientation;

/**
 * The whole screen as it is now: size in pixels and orientation.
 */
public class AndroidFullScreenDisplayContext implements DisplayContextProvider {

    private final Context context;

    public AndroidFullScreenDisplayContext(Context context) {
        this.context = context;
    }

    /**
     * The metrics are fetched on every call rather than cached, so the width and height follow the
     * live display.
     */
    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    @Override
    public int getWidth() {
        return metrics().widthPixels;
    }

    @Override
    public int getHeight() {
        return metrics().heightPixels;
    }

    @Override
    public DisplayOrientation getOrientation() {
        // Every orientation other than landscape, undefined included, is reported as portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? DisplayOrientation.LANDSCAPE : DisplayOrientation.PORTRAIT;
    }
}
