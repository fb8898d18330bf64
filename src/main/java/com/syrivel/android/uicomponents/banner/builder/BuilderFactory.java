package com.syrivel.android.uicomponents.banner.builder;

import android.view.View;

import com.syrivel.android.uicomponents.banner.loader.ImageLoader;
import com.syrivel.android.uicomponents.banner.model.ShowPromoBanner;
import com.syrivel.android.uicomponents.banner.view.listener.SmartActionOnClickListener;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;

/**
 * Builders of banner views: the image inflater and the decorators that add a click action or the
 * view statistic to a builder.
 */
public class BuilderFactory {

    public static BannerViewBuilder newImageInflaterBuilder(ImageLoader imageLoader, String imagePath) {
        return new BannerImageInflater(imagePath, imageLoader);
    }

    public static BannerViewBuilder newSetOnClickClickDecorator(BannerViewBuilder builder, View.OnClickListener listener) {
        return (inflater, convertView, parent) -> {
            View view = builder.createView(inflater, convertView, parent);
            view.setOnClickListener(listener);
            return view;
        };
    }

    public static BannerViewBuilder newSmartActionClickDecorator(BannerViewBuilder builder, String smartActionUri) {
        return newSetOnClickClickDecorator(builder, SmartActionOnClickListener.newSmartActionOnClickListener(smartActionUri));
    }

    /**
     * Records a banner view (purchased promo id, from the current page) each time it is shown.
     */
    public static BannerViewBuilder newBannerStatDecorator(BannerViewBuilder builder, ShowPromoBanner banner) {
        return (inflater, convertView, parent) -> {
            View view = builder.createView(inflater, convertView, parent);
            StatisticSender.sendFromCurrentPage(view.getContext(), EventStatType.VIEW_BANNER, banner.getPurchasedPromoID());
            return view;
        };
    }
}
