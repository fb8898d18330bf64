package com.syrivel.domain.map.view;

/**
 * The search bar of the map: the place picked, and the way to the search and way-finding screens.
 */
public interface SearchBarView {

    void openSearch();

    void setText(String text);

    void setClearButtonVisible();

    void setClearButtonInvisible();

    void displayWayFindingView();
}
