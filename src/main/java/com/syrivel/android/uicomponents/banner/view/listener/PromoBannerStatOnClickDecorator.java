/*
 * Wraps a click listener so that a tap first sends a CLICK_BANNER statistic with the banner's
 * purchased promo id, from the current page, and then runs the wrapped listener.
 */
package com.syrivel.android.uicomponents.banner.view.listener;

import android.view.View;

import com.syrivel.android.uicomponents.banner.model.ShowPromoBanner;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;

/**
 * Records a banner click (purchased promo id, from the current page) before the wrapped action.
 */
public class PromoBannerStatOnClickDecorator implements View.OnClickListener {

    private final View.OnClickListener decorated;
    private final ShowPromoBanner banner;

    private PromoBannerStatOnClickDecorator(View.OnClickListener decorated, ShowPromoBanner banner) {
        this.decorated = decorated;
        this.banner = banner;
    }

    /**
     * The constructor is private, so instances come only from this factory method, which returns
     * the plain listener type.
     */
    public static View.OnClickListener newPromoBannerStatOnClickDecorator(View.OnClickListener decorated, ShowPromoBanner banner) {
        return new PromoBannerStatOnClickDecorator(decorated, banner);
    }

    @Override
    public void onClick(View view) {
        StatisticSender.sendFromCurrentPage(view.getContext(), EventStatType.CLICK_BANNER, banner.getPurchasedPromoID());
        // Runs after the statistic call, so the click has already been recorded if this listener
        // throws.
        decorated.onClick(view);
    }
}
