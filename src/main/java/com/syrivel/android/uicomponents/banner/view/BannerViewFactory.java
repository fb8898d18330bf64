/*
 * Turns XML view nodes into banner flippers. Show banners take header images from the release
 * folder and load them through AssetImageLoader, with an optional smart-action click taken from
 * the node. Promo banners take ShowPromoBanner entries from ShowBannerDao for the node's promoId
 * and the current category, and load them through FileImageLoader. Each promo entry gets stat and
 * click decorators, and every builder becomes one page of a ShowBannerFlipperView.
 */
package com.syrivel.android.uicomponents.banner.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syrivel.android.uicomponents.banner.builder.BannerViewBuilder;
import com.syrivel.android.uicomponents.banner.builder.BuilderFactory;
import com.syrivel.android.uicomponents.banner.loader.AssetImageLoader;
import com.syrivel.android.uicomponents.banner.loader.FileImageLoader;
import com.syrivel.android.uicomponents.banner.model.ShowBannerDao;
import com.syrivel.android.uicomponents.banner.model.ShowPromoBanner;
import com.syrivel.android.uicomponents.banner.view.listener.PromoBannerStatOnClickDecorator;
import com.syrivel.android.uicomponents.banner.view.listener.SmartActionOnClickListener;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

public class BannerViewFactory {

    public static IView newShowBanner(final Context context, final XMLNode node) {
        return newShowBannerView(context, node);
    }

    public static IView newShowPromoBanner(final Context context, final XMLNode node) {
        return newShowPromoBannerView(context, node);
    }

    private static ShowBannerFlipperView newShowPromoBannerView(final Context context, final XMLNode node) {
        return ShowBannerFlipperView.newBanner(context,
                newPromoBannerBuilders(ShowBannerDao.findPromoBanner(
                        context,
                        node.getAttribute("promoId"),
                        resolveCategoryId(context))));
    }

    private static List<BannerViewBuilder> newPromoBannerBuilders(final List<ShowPromoBanner> promoBannerList) {
        final List<BannerViewBuilder> builders = new ArrayList<>();
        for (final ShowPromoBanner promoBanner : promoBannerList) {
            // Decorators wrap in order: image inflater, then the stat decorator, then the click
            // decorator, which is outermost.
            BannerViewBuilder builder = BuilderFactory.newImageInflaterBuilder(new FileImageLoader(), promoBanner
                    .getImagePath());
            builder = BuilderFactory.newBannerStatDecorator(builder, promoBanner);
            builder = BuilderFactory.newSetOnClickClickDecorator(builder, createPromoBannerClickListener(promoBanner));
            builders.add(builder);
        }
        return builders;
    }

    private static View.OnClickListener createPromoBannerClickListener(ShowPromoBanner promoBanner) {
        View.OnClickListener clickedPromoBanner = SmartActionOnClickListener.newSmartActionOnClickListener(promoBanner
                .getOnClickSmartAction());
        // The smart-action listener is wrapped so a click on a promo banner also goes through the
        // promo stat decorator.
        return PromoBannerStatOnClickDecorator.newPromoBannerStatOnClickDecorator(clickedPromoBanner, promoBanner);
    }

    /**
     * The category comes from the hosting activity's "targetParameterValue" extra; a non-activity
     * context or missing extras give an empty string, and a missing key gives null via
     * Bundle.getString.
     */
    private static String resolveCategoryId(final Context context) {
        if (context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                return extras.getString("targetParameterValue");
            }
        }
        return StringUtil.EMPTY_STRING;
    }

    private static ShowBannerFlipperView newShowBannerView(final Context context, final XMLNode node) {
        final String action = resolveSmartActionUri(node);
        return ShowBannerFlipperView.newBanner(context, newShowHeaderBuilders(context, action));
    }

    private static String resolveSmartActionUri(final XMLNode node) {
        // targetRef takes precedence: targetRef "home" gives "openPage/home" even when a
        // smartaction attribute is also present.
        String targetRef = node.getAttribute("targetRef");
        if (StringUtil.isNotNullAndNotEmpty(targetRef)) {
            return String.format("openPage/%s", targetRef);
        }
        String smartAction = node.getAttribute("smartaction");
        if (StringUtil.isNotNullAndNotEmpty(smartAction)) {
            return smartAction;
        }
        // An empty result tells newShowHeaderBuilders to leave the banners unclickable.
        return StringUtil.EMPTY_STRING;
    }

    private static List<BannerViewBuilder> newShowHeaderBuilders(final Context context, final String smartActionURI) {
        final List<BannerViewBuilder> builder = new ArrayList<>();
        for (String imagePath : ShowBannerDao.findShowBanners(context)) {
            BannerViewBuilder bannerViewBuilder = BuilderFactory
                    .newImageInflaterBuilder(new AssetImageLoader(), imagePath);
            // The click decorator is added only for a non-empty action, so banners stay
            // unclickable when the node names no target.
            if (StringUtil.isNotNullAndNotEmpty(smartActionURI)) {
                bannerViewBuilder = BuilderFactory.newSmartActionClickDecorator(bannerViewBuilder, smartActionURI);
            }
            builder.add(bannerViewBuilder);
        }
        return builder;
    }
}
