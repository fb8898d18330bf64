package com.syrivel.android.fullpagead.xml;

/**
 * Gives the promo slot code of the page about to be shown ("" when it has none).
 */
public interface PromoSlotParser {

    String parse(String pageId);
}
