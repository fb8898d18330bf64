/*
 * Holds the start and end of the selected route and rebuilds the route through
 * RouteMaker.makeRoute after each change to either end, to the order, or to the live start. The
 * two stored positions swap roles when the order is reversed, and getFrom and getTo resolve which
 * one is which. A live geolocation can stand in as the start unless the start is a booth.
 * Exceptions from route building are printed and swallowed, so the setters do not throw them.
 */
package com.syrivel.android.map.renderer;

import android.content.Context;

import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.android.map.floorplan.route.RouteMaker;
import com.syrivel.android.map.floorplan.route.RouteMakerPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;

/**
 * Class holding elements to represent currently selected route
 */
public class SelectedRoute {

    private RouteMakerPosition fromPosition;
    private RouteMakerPosition toPosition;
    /**
     * True when the current start came from a live position; every setFrom call sets it, and it is
     * passed to makeRoute.
     */
    private boolean fromLivePosition = false;
    private RouteMaker routeMaker;
    private Context context;
    private GeolocationPosition livePosition;
    private boolean defaultFromToOrder;

    public SelectedRoute(RouteMaker routeMaker, Context context) {
        this.routeMaker = routeMaker;
        this.context = context;
        defaultFromToOrder = true;
    }

    private void updateRoute() {
        try {
            routeMaker.makeRoute(getFrom(), getTo(), context, fromLivePosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While navigating, only the position is stored; otherwise it is converted and may become the
     * start. A null position leaves the start as it was, because livePosition is then null.
     */
    public void setLivePosition(GeolocationPosition position, boolean isInNavigation) {
        livePosition = position;
        if (!isInNavigation) {
            RouteMakerPosition routerMakerPosition = routeMaker.newRouteMakerPositionFromGeolocationPosition(position);
            updateLiveFromPosition(routerMakerPosition);
        }
    }

    private void updateLiveFromPosition(RouteMakerPosition routerMakerPosition) {
        // A booth start is never replaced by a live position.
        if (getFrom() == null || !getFrom().isBooth()) {
            if (livePosition == null)
                return;
            setFrom(routerMakerPosition, true);
        }
    }

    public void setLocationLost() {
        // Clears the start only when it is a non-booth start and a live position was known, then
        // forgets the live position.
        if (getFrom() != null && !getFrom().isBooth() && livePosition != null) {
            setFrom(null, true);
        }
        livePosition = null;
    }

    public RouteMakerPosition getFrom() {
        // When the order is reversed, the stored fields swap roles. setFrom writes a live
        // position to the field that getFrom reads for the current order; any other position
        // always goes to fromPosition, the FROM field.
        return defaultFromToOrder ? fromPosition : toPosition;
    }

    public void setFrom(RouteMakerPosition position, boolean fromIsLive) {
        this.fromLivePosition = fromIsLive;
        if (defaultFromToOrder || !fromIsLive)
            fromPosition = position;
        else
            toPosition = position;
        updateRoute();
    }

    public void setFrom(RouteMakerPosition position) {
        this.setFrom(position, false);
    }

    public RouteMakerPosition getTo() {
        return defaultFromToOrder ? toPosition: fromPosition;
    }

    /**
     * Writes toPosition whatever the order; with the order reversed that field is what getFrom
     * returns, so this call then changes the start.
     */
    public void setTo(RouteMakerPosition toPosition) {
        this.toPosition = toPosition;
        updateRoute();
    }

    /**
     * Returns an empty string when there is no destination; getToBooth uses this id for its
     * lookup.
     */
    public String getToBoothId() {
        return getTo() == null ? "": getTo().getForeignId();
    }

    public RouteMakerPosition getToBoothCenter() {
        return getTo();
    }

    /**
     * Returns null when there is no destination or no floor plan.
     */
    public FloorElement getToBooth(FloorPlan floorPlan) {
        return getTo() == null || floorPlan == null? null : floorPlan.getBoothById(getToBoothId());
    }

    public boolean isDefaultFromToOrder() {
        return defaultFromToOrder;
    }

    /**
     * Flipping the order swaps which stored field each getter reads, and the route is rebuilt with
     * the ends exchanged.
     */
    public void setFromToOrder(boolean defaultOrder) {
        defaultFromToOrder = defaultOrder;
        updateRoute();
    }

    public void setDefaultSelection() {
        // Restoring the order and clearing the start each rebuild the route, so this can rebuild
        // twice; the start is cleared as a non-live position.
        if(!isDefaultFromToOrder())
            setFromToOrder(true);
        setFrom(null);
    }

    public boolean isFromLivePosition() {
        return fromLivePosition;
    }
}
