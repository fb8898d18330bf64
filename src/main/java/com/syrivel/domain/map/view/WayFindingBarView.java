package com.syrivel.domain.map.view;

/**
 * The way-finding bar of the map: the two ends of the route shown.
 */
public interface WayFindingBarView {

    void setWayFindingOrigin(String text);

    void setWayFindingDestination(String text);

    void openWayFindingView();
}
