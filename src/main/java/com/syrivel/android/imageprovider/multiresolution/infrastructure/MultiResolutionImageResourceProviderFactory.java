/*
 * Builds MultiResolutionImageResourceProvider instances for full-page ads, banner ads and markers.
 * Each gets a new ImageResourceDAOFactoryImpl over the given Context and a resolver configured for
 * that use. Both ad providers use LandscapePortraitStrategyResolutionResolver, which receives the
 * DisplayContextProvider and one selection strategy per orientation. Markers take no display
 * context and use the ImageResolutionResolver.NULL constant. Every call builds new objects, so
 * providers share no state.
 */
package com.syrivel.android.imageprovider.multiresolution.infrastructure;

import android.content.Context;

import com.syrivel.android.imageprovider.multiresolution.domain.MultiResolutionImageResourceProvider;
import com.syrivel.android.imageprovider.singleresolution.domain.ImageResolutionResolver;
import com.syrivel.android.imageprovider.singleresolution.domain.LandscapePortraitStrategyResolutionResolver;
import com.syrivel.android.imageprovider.singleresolution.domain.strategy.BiggerWidthIfContainElementSelectorDecorator;
import com.syrivel.android.imageprovider.singleresolution.domain.strategy.MinHeightDifferenceStrategy;
import com.syrivel.android.imageprovider.singleresolution.domain.strategy.MinWidthDifferenceStrategy;
import com.syrivel.android.imageprovider.singleresolution.infrastructure.ImageResourceDAOFactoryImpl;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.infrastructure.android.ad.ImageResourceProviderFactory;

public class MultiResolutionImageResourceProviderFactory implements ImageResourceProviderFactory {

    @Override
    public ImageResourceProvider createFullPageAdResourceProvider(DisplayContextProvider displayContextProvider, Context context) {
        // For full-page ads the orientations use different strategy types:
        // MinWidthDifferenceStrategy for landscape and MinHeightDifferenceStrategy for portrait.
        MinWidthDifferenceStrategy landscapeStrategy = new MinWidthDifferenceStrategy();
        MinHeightDifferenceStrategy portraitStrategy = new MinHeightDifferenceStrategy();
        ImageResolutionResolver imageResolutionResolver = new LandscapePortraitStrategyResolutionResolver(displayContextProvider, landscapeStrategy, portraitStrategy);
        return new MultiResolutionImageResourceProvider(new ImageResourceDAOFactoryImpl(context), imageResolutionResolver);
    }

    @Override
    public ImageResourceProvider createBannerAdResourceProvider(DisplayContextProvider displayContextProvider, Context context) {
        // For banners both orientations use the same setup, a MinWidthDifferenceStrategy wrapped
        // in BiggerWidthIfContainElementSelectorDecorator, but as separate instances.
        BiggerWidthIfContainElementSelectorDecorator landscapeStrategy = new BiggerWidthIfContainElementSelectorDecorator(new MinWidthDifferenceStrategy());
        BiggerWidthIfContainElementSelectorDecorator portraitStrategy = new BiggerWidthIfContainElementSelectorDecorator(new MinWidthDifferenceStrategy());
        ImageResolutionResolver imageResolutionResolver = new LandscapePortraitStrategyResolutionResolver(displayContextProvider, landscapeStrategy, portraitStrategy);
        return new MultiResolutionImageResourceProvider(new ImageResourceDAOFactoryImpl(context), imageResolutionResolver);
    }

    @Override
    public ImageResourceProvider createMarkerResourceProvider(Context context) {
        // The NULL resolver decides the marker result; whenever it returns null, the provider
        // answers with a NullImageQueryResult.
        ImageResolutionResolver imageResolutionResolver = ImageResolutionResolver.NULL;
        return new MultiResolutionImageResourceProvider(new ImageResourceDAOFactoryImpl(context), imageResolutionResolver);
    }
}
