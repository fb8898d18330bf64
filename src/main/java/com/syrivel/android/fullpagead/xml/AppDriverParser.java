/*
 * Loads a page's XML through the page loader and returns its "promoSlotCode" attribute, or an
 * empty string when any exception is thrown.
 */
package com.syrivel.android.fullpagead.xml;

import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;

class AppDriverParser  implements PromoSlotParser {

    private final PageLoaderFacade pageLoaderFacade;

    AppDriverParser (PageLoaderFacade pageLoaderFacade) {
        this.pageLoaderFacade = pageLoaderFacade;
    }

    @Override
    public String parse(String nextPage) {
        try {
            return pageLoaderFacade.loadPageXml(nextPage).getAttribute("promoSlotCode");
        } catch (Exception e) {
            return "";
        }
    }
}
