package com.syrivel.domain.map.view;

import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.domain.map.utils.Rect;

/**
 * The map as its presenter drives it: which floor, where the view is, its selection and state.
 */
public interface MapView {

    void loadFloorplan(String floorplanName);

    void centerMap(float x, float y);

    void focusOnRect(Rect rect, float focusScreenProportion);

    void focusOnBooth(String boothID);

    void clearBoothSelection();

    void save(IBundle bundle);

    void load(IBundle bundle);

    void saveExpensiveObject(IObjectBundle bundle);

    void loadExpensiveObject(IObjectBundle bundle);
}
