package com.syrivel.android.map.renderer.items;

import com.syrivel.android.R;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.renderer.FloorMesh;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.android.map.renderer.gl.GLBitmapMarker;
import com.syrivel.domain.entity.Booth;
import com.syrivel.infrastructure.android.dataprovider.BoothDataProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Marks the other booths of the shown exhibitor (MapSurfaceView.getRelatedBooths(): booth database
 * id to name) with a pin at the centre of those that lie on this floor.
 */
public class RelatedBoothMesh {
    private final MapSurfaceView mapSurfaceView;
    private final FloorMesh floorMesh;
    private final GLBitmapMarker marker;
    /** Booth database id to its element on the floors, looked up once. */
    private final Map<String, FloorElement> elements = new HashMap<>();

    public RelatedBoothMesh(MapSurfaceView mapSurfaceView, FloorMesh floorMesh) {
        this.mapSurfaceView = mapSurfaceView;
        this.floorMesh = floorMesh;
        marker = new GLBitmapMarker(mapSurfaceView.getContext(), GLBitmapMarker.getBitmapFromVectorDrawable(
                mapSurfaceView.getContext(), R.drawable.ic_booth, 128, 128,
                mapSurfaceView.getFloorPlanProvider().getFeaturedBoothColor()));
    }

    /** The related booths that are on the floor drawn by this mesh. */
    public List<FloorElement> getBoothsOnFloor() {
        List<FloorElement> booths = new ArrayList<>();
        for (String boothDatabaseId : mapSurfaceView.getRelatedBooths().keySet()) {
            if (!elements.containsKey(boothDatabaseId)) {
                Booth booth = new BoothDataProvider(mapSurfaceView.getContext()).getBoothByID(boothDatabaseId);
                elements.put(boothDatabaseId, booth == null ? null
                        : mapSurfaceView.getFloorPlanProvider().getBoothById(booth.getForeignID()));
            }
            FloorElement element = elements.get(boothDatabaseId);
            if (element != null && element.getFloorPlan() == floorMesh.getFloorPlan()) {
                booths.add(element);
            }
        }
        return booths;
    }

    public void draw() {
        for (FloorElement booth : getBoothsOnFloor()) {
            floorMesh.drawMarker(marker, booth.getCenter(), FloorMesh.PIN_DISTANCE_TO_SURFACE);
        }
    }

    public void destroy() {
        marker.getTexture().destroy();
    }
}
