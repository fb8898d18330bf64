package com.syrivel.domain.map.navigation;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.utils.Rect;

/**
 * The map as a route through several booths drives it.
 */
public interface RouteView {

    void setNextBoothLabel(VisitableBooth currentBooth, VisitableBooth nextBooth, int boothIndex);

    void switchFloorplan(String floorplanName);

    void focusOnRect(Rect rect, float focusScreenProportion);

    void focusOnBooth(String boothForeignID, boolean select);
}
