/*
 * Builds one floor in memory from compiled shape data. The constructor finds the floor's geo
 * configuration, registering a fallback one when the provider has none, and builds a
 * PositionConverter from that configuration and the shape bounds. It then turns every shape into a
 * FloorElement and sorts each into walls or booths. Next it derives a scale ratio from the shorter
 * map side and has every element rescale its vertices, so that side measures 1 in world units.
 * After that, booths can be found by id or by a point in world units.
 */
package com.syrivel.android.map.floorplan;

import android.graphics.PointF;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.syrivel.android.map.floorplan.loader.BoothType;
import com.syrivel.android.map.floorplan.loader.CompiledShapeBounds;
import com.syrivel.android.map.floorplan.loader.CompiledShapeProvider;
import com.syrivel.android.map.floorplan.loader.LatticePointNodeProvider;
import com.syrivel.android.map.renderer.gl.GLClickableBitmapMarker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class FloorPlan {

    private final List<FloorElement> walls = new ArrayList<>();
    private final List<FloorElement> booths = new ArrayList<>();
    /**
     * Maps booth id to element. Walls are never indexed, and a repeated id keeps the last booth
     * loaded.
     */
    private final HashMap<String, FloorElement> boothIndex = new HashMap<>();
    private final LatticePointNodeProvider latticePointNodeProvider;
    private final FloorPlanProvider floorPlanProvider;
    private final PositionConverter converter;
    private final String floorId;
    private FloorGeoConfiguration geoConfiguration;
    private final boolean fakeGeoConfiguration;
    private PointF mapSize;
    private float vertexScaleRatio;
    private PointF mapWorldSize;
    private final CompiledShapeBounds mapBounds;


    public FloorPlan(FloorPlanProvider floorPlanProvider, LatticePointNodeProvider latticePoints, CompiledShapeProvider floorShape, String floorId) throws Exception {

        this.floorPlanProvider = floorPlanProvider;
        this.latticePointNodeProvider = latticePoints;
        this.floorId = floorId;

        FloorGeoConfigurationProvider configurationProvider = floorPlanProvider.getGeoConfigurationProvider();
        geoConfiguration= configurationProvider.findByFloorId(floorId);
        // Registering the fallback means later lookups for this floor id find it as a normal
        // entry.
        fakeGeoConfiguration = geoConfiguration == null;
        if (fakeGeoConfiguration) {
            geoConfiguration = configurationProvider.add(
                   configurationProvider.newFakeConfiguration(
                    floorId,
                    floorShape.getMapWidth(),
                    floorShape.getMapHeight()));
        }
        mapBounds= floorShape.getShapeBounds();
        // The converter needs the configuration and the shape bounds before loadFloorPlan runs,
        // because that method converts every vertex through it.
        converter = new PositionConverter(geoConfiguration,mapBounds);

        LatLngBounds walkableArea = loadFloorPlan(floorShape, converter);
        // loadFloorPlan returns null only when the shape file has no shapes.
        if (walkableArea == null) {
            throw new Exception("Unable to load floor plan: " + floorId);
        }
        mapSize =new PointF(floorShape.getMapWidth(),floorShape.getMapHeight());
        // Must be set before the scaleVertices calls below, which divide by it. Example: a 2000 by
        // 1000 map gives a ratio of 1000 and a world size of 2.0 by 1.0.
        vertexScaleRatio=Math.min(mapSize.x,mapSize.y);
        mapWorldSize= new PointF(mapSize.x/vertexScaleRatio,mapSize.y/vertexScaleRatio);


        // Collects the unscaled extents of all elements; it is used only in the log below.
        CompiledShapeBounds elementsBounds = new CompiledShapeBounds();
        for(FloorElement booth:getBooths()){
            booth.scaleVertices(elementsBounds);
        }
        for(FloorElement wall:getWalls()){
            wall.scaleVertices(elementsBounds);
        }
        Timber.e("\nmapBounds: "+mapBounds
              +"\nelementsBounds: "+elementsBounds
              +"\nfloorShape.mapSize: "+(int)floorShape.getMapWidth()+", "+(int)floorShape.getMapHeight()+" ("+(floorShape.getMapWidth()/vertexScaleRatio)+", "+(floorShape.getMapHeight()/vertexScaleRatio)+")"
              +"\nopenGl.mapSize: "+mapWorldSize.x+", "+mapWorldSize.y
              +"\ngetBooths(): "+getBooths().size()
              +"\ngetWalls(): "+getWalls().size()
        );
    }

    public FloorPlanProvider getFloorPlanProvider() {
        return floorPlanProvider;
    }

    public float getVertexScaleRatio() {
        return vertexScaleRatio;
    }

    public float getWorldWidth() {
        return mapWorldSize.x;
    }
    public float getWorldHeight() {
        return mapWorldSize.y;
    }
    public double getAltitude() {
        return geoConfiguration.getAltitude();
    }
    public double getBearing() {
        return geoConfiguration.getBearingClockwiseRotation();
    }
    public String getFloorId() {
        return floorId;
    }
    public boolean isFakeGeoConfiguration() {
        return fakeGeoConfiguration;
    }
    public PositionConverter getConverter() {
        return converter;
    }
    public FloorGeoConfiguration getGeoConfiguration() {
        return geoConfiguration;
    }
    /**
     * point must be in world units. Booths are tested in load order. A booth that contains the
     * point is returned only when the lattice provider has a point id other than -1 for it;
     * otherwise the search moves on to the next booth.
     */
    public FloorElement getBoothFromPoint(PointF point){
        for(FloorElement booth:booths){
            if (GLClickableBitmapMarker.contains(point, booth.getVertices())){
                int oid = this.getLatticePointProvider().getGeoZonePointOID(booth.getBoothId());
                if(oid != -1) {
                    return booth;
                }
            }
        }
        return null;
    }

    public FloorElement getBoothById(String boothExhibitorIdOnFloor) {
        return boothIndex.get(boothExhibitorIdOnFloor);
    }

    public LatticePointNodeProvider getLatticePointProvider() {
        return latticePointNodeProvider;
    }

    public List<FloorElement> getWalls() {
        return walls;
    }

    public List<FloorElement> getBooths() {
        return booths;
    }

    public PointF getMapSize() {
        return mapSize;
    }

    /**
     * Each x,y pair is converted through fromWeirdUnits, and NaN results are dropped. Shapes with
     * fewer than two valid points or an empty foreign id are skipped, yet their valid points still
     * widen the bounds. When shapes exist but none gives a valid point, LatLngBounds.Builder.build
     * throws IllegalStateException.
     */
    private LatLngBounds loadFloorPlan(CompiledShapeProvider floorShape, PositionConverter converter) {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (int index = 0; index < floorShape.size(); index++) {
            float[] vertices = floorShape.getVertexBuffer(index);
            List<LatLng> points = new ArrayList<>();
            for (int i = 0; i < vertices.length; i += 2) {
                LatLng position = converter.fromWeirdUnits(vertices[i], vertices[i + 1]);
                if (!Double.isNaN(position.latitude) && !Double.isNaN(position.longitude)) {
                    points.add(position);
                    bounds.include(position);
                }
            }
            if (points.size() < 2) { // Not enough points
                continue;
            }
            String largeId = floorShape.getShapeForeignID(index);
            if (largeId.equalsIgnoreCase("")) { // Nothing to show here
                continue;
            }
            // The raw color type picks the color, while getType may remap the type. A CUSTOM shape
            // without "wall" in its id becomes a NORMAL_BOOTH in type but keeps the color from the
            // shape file, because getShapeColor has no CUSTOM branch.
            int colorType = floorShape.getShapeColorType(index);
            // Custom shapes that are not walls are displayed as normal booths
            final BoothType elementType = getType(largeId, colorType);
            FloorElement floorElement = new FloorElement(this,elementType,largeId, points, floorShape.getVertexBuffer(index),floorShape.getIndicesBuffer(index), floorShape.getTexts(index),
                    getShapeColor(colorType, floorShape.getShapeColor(index)));

            // Walls go to their list, booths to their list and the id index
            if (elementType == BoothType.CUSTOM) {
                walls.add(floorElement);
            } else {
                booths.add(floorElement);
                boothIndex.put(floorElement.getBoothId(), floorElement);
            }
        }
        if(floorShape.size()==0)
        {
            return null;
        }
        return bounds.build();
    }

    /**
     * Uses the provider's theme colors for the normal, empty and featured booth keys; any other
     * key falls back to alt, the shape's own color.
     */
    private int getShapeColor(int colorKey, int alt) {
        if (colorKey == BoothType.NORMAL_BOOTH.toByte()) {
            return getFloorPlanProvider().getNormalBoothColor();
        } else if (colorKey == BoothType.EMPTY_BOOTH.toByte()) {
            return getFloorPlanProvider().getEmptyBoothColor();
        } else if (colorKey == BoothType.FEATURED_BOOTH.toByte()) {
            return getFloorPlanProvider().getFeaturedBoothColor();
        }
        return alt;
    }

    /**
     * Compute the type of a booth. A BoothType.CUSTOM shape whose foreign id does not contain "wall"
     * becomes BoothType.NORMAL_BOOTH.
     */
    private BoothType getType(String foreignId, int colorKey) {
        // The check ignores case, so an id such as MainWall_3 keeps CUSTOM and goes to the walls
        // list.
        if (!foreignId.toLowerCase().contains("wall") && colorKey == BoothType.CUSTOM.toByte()) {
            colorKey = BoothType.NORMAL_BOOTH.toByte();
        }
        return BoothType.fromByte(colorKey);
    }
    /**
     * Bounds from the shape file in unscaled units, the same ones the converter was built with.
     */
    public CompiledShapeBounds getMapBounds() {
        return mapBounds;
    }
}
