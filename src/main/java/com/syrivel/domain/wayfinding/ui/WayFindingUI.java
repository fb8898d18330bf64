package com.syrivel.domain.wayfinding.ui;

import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * The screen that picks the two ends of a route: its start and destination fields and messages.
 */
public interface WayFindingUI {

    MapPosition getLastUserPosition();

    boolean userPositionAvailable();

    void filterList(String criteria);

    void selectStartBoothBox();

    void selectEndBoothBox();

    void setStartBoothBoxText(String text, String foreignId);

    void setEndBoothBoxText(String text, String foreignId);

    String getStartBoothBoxText();

    String getEndBoothBoxText();

    void close();

    void displayIdenticalBoothErrorMessage();

    void switchLocation();

    String getMyPositionExpression();

    void saveLastUserLocation();
}
