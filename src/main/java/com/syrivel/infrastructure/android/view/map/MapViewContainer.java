/*
 * A LinearLayout built from XML that stores a floor plan ID and a list-button action as plain
 * strings, with getters and setters. Both values are null until set; nothing in this class reads
 * them.
 */
package com.syrivel.infrastructure.android.view.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MapViewContainer extends LinearLayout {

    private String listButtonAction;
    private String floorplanID;

    public MapViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getFloorplanID() {
        return this.floorplanID;
    }

    public void setFloorplanID(String floorplanID) {
        this.floorplanID = floorplanID;
    }

    public String getListButtonAction() {
        return this.listButtonAction;
    }

    public void setListButtonAction(String listButtonAction) {
        this.listButtonAction = listButtonAction;
    }
}
