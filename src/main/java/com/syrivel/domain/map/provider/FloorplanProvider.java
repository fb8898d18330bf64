package com.syrivel.domain.map.provider;

import com.syrivel.domain.map.route.astar.FloorplanLinkerNodeProvider;
import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;
import com.syrivel.domain.map.utils.Rect;

/**
 * The compiled floor plans of the edition: each floor's lattice and size, and the links between
 * floors.
 */
public interface FloorplanProvider {

    LatticePointNodeProvider getLatticePointProvider(String floorplanName);

    FloorplanLinkerNodeProvider getFloorplanLinker();

    String getDefaultFloorplanName();

    String[] getFloorplanNames();

    int getFloorplanCount();

    Rect getFloorplanRect(String floorplanId);
}
