package com.syrivel.android.uicomponents.banner.view;

import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.atouch.infrastructure.view.AppDriverViewFactoryDecorator;

/**
 * Plug-in of the page item factory: items of type "showBanner" (the show's header banners) and
 * "promoBanner" (sponsored banners of the item's promoId) become banner flippers.
 */
public class BannerViewFactoryDecorator implements AppDriverViewFactoryDecorator {

    private static final String SHOW_BANNER_TYPE = "showBanner";
    private static final String PROMO_BANNER_TYPE = "promoBanner";

    @Override
    public AppDriverViewFactory decorate(AppDriverViewFactory decorated) {
        return (context, item) -> {
            String type = item.getAttribute("type");
            if (SHOW_BANNER_TYPE.equalsIgnoreCase(type)) {
                return BannerViewFactory.newShowBanner(context, item);
            }
            if (PROMO_BANNER_TYPE.equalsIgnoreCase(type)) {
                return BannerViewFactory.newShowPromoBanner(context, item);
            }
            return decorated.newItem(context, item);
        };
    }
}
