package com.syrivel.domain.map.view;

/**
 * The bar over the map: the search bar or the way-finding bar.
 */
public interface BarView {

    void displaySearchBar();

    void hideSearchBar();

    void displayWayFindingBar();

    void hideWayFindingBar();
}
