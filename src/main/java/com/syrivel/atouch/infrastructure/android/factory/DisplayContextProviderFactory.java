/*
 * Builds DisplayContextProvider instances. It makes a full-screen context from an Android context,
 * and a banner context that decorates a fresh full-screen context with a fixed height. It also
 * makes landscape or portrait decorators that wrap any provider. Because each decorator takes and
 * returns the same interface, they can be stacked, for example a landscape decorator around a
 * banner context.
 */
package com.syrivel.atouch.infrastructure.android.factory;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.infrastructure.android.resource.AndroidFullScreenDisplayContext;
import com.syrivel.atouch.infrastructure.android.resource.HeightDisplayContextDecorator;
import com.syrivel.atouch.infrastructure.android.resource.LandscapeDisplayContextProviderDecorator;
import com.syrivel.atouch.infrastructure.android.resource.PortraitDisplayContextProviderDecorator;

public class DisplayContextProviderFactory {

    public DisplayContextProvider createScreenContext(Context context) {
        return new AndroidFullScreenDisplayContext(context);
    }

    public DisplayContextProvider createBannerContext(Context context) {
        DisplayContextProvider screenContext = this.createScreenContext(context);
        // getDimensionPixelSize converts the dimension to whole pixels for the current screen
        // density, so the banner height in pixels varies between devices.
        final int bannerHeight = context.getResources().getDimensionPixelSize(R.dimen.banner_height);
        return new HeightDisplayContextDecorator(screenContext, bannerHeight);
    }

    public DisplayContextProvider createLandscapeContextDecorator(DisplayContextProvider displayContextProvider){
        return new LandscapeDisplayContextProviderDecorator(displayContextProvider);
    }

    public DisplayContextProvider createPortraitContextDecorator(DisplayContextProvider displayContextProvider){
        return new PortraitDisplayContextProviderDecorator(displayContextProvider);
    }
}
