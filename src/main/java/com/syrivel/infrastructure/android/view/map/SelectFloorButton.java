/*
 * An image button for switching floor plans. When more than one floor plan is available, a click
 * opens a floor plan selector for the given map view. Otherwise the button hides itself.
 */
package com.syrivel.infrastructure.android.view.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.syrivel.android.map.FloorPlanSelector;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;

public class SelectFloorButton extends ImageButton {

    public SelectFloorButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMapView(final MapViewLayout mapView) {
        AndroidFloorplanProvider provider = new AndroidFloorplanProvider(getContext());
        // The count is checked only when setMapView is called. With zero or one plan, no click
        // listener is set and the button becomes GONE, so it takes no layout space.
        if (provider.getFloorplanCount() > 1) {
            // The selector gets the map's current floor plan name and a callback that loads
            // whichever plan is picked into the same map view.
            setOnClickListener(v -> new FloorPlanSelector(getContext(), mapView.getCurrentFloorPlan(), plan -> mapView.loadFloorplan(plan)));
        } else {
            setVisibility(View.GONE);
        }
    }
}
