/*
 * Turns marker rows from the show database into Marker objects in three shapes: one marker for a
 * geozone, a list of bare image-marker ids, or a map from position to marker for one floor plan.
 * Each full row goes through the same steps. getMarkerType picks ICON when the icon column has
 * text and IMAGE otherwise. getImageName then builds either an icon path under rootPath or a hash
 * of the file name, and getMapPosition scales the first geometry point into a MapPosition.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.entity.Marker;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.view.map.utils.GeometryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkerDataProvider {

    /**
     * Both coordinates of the first geometry point are multiplied by this factor, so a point at
     * (100, 50) becomes a position at (215.12, 107.56).
     */
    private static final float CONVERT_POINT_RATIO = 2.1512f;

    private static final String FILE_RESOURCE_FILE_NAME_COLUMN = "filename";
    private static final String GEOMETRY_GEOZONE_COLUMN = "geometry";
    private static final String GROUP_NAME_COLUMN = "groupname";
    private final static String PRIORITY_COLUMN = "priority";

    /**
     * ANDROID_SYMBOL, PNG_EXTENTION and REPLACE_SYMBOL are joined in getIconPath into the fixed
     * suffix of every icon file name.
     */
    private static final String ANDROID_SYMBOL = "_a";
    private static final String PNG_EXTENTION = ".png";
    private static final String REPLACE_SYMBOL = "@replace@";

    /**
     * Resolved once in the constructor from the marker icon asset directory resource, and every
     * icon path built later is relative to it.
     */
    private final String rootPath;

    private final Context context;

    public MarkerDataProvider(Context context) {
        this.context = context;
        rootPath = SherpaFileUtils.getLocalizedAssetDirPath(R.string.assets_marker_icons_dir, context);
    }

    public Marker getMarkerByGeozoneID(final String geozoneID) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_marker_by_geozone)
                .addStringParam(":geozoneid", geozoneID)
                .applyTemplate((Cursor cursor) -> {
                        // The lambda reads the row the cursor already points at and never moves
                        // it, so at most one row becomes a Marker.
                        final String iconName = cursor.getString(cursor.getColumnIndex("icon"));
                        Marker.Type markerType = getMarkerType(iconName);
                        final String imageName = getImageName(markerType, iconName, cursor.getString(cursor.getColumnIndex("filename")));
                        return new Marker(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("groupname")), imageName, cursor.getInt(cursor.getColumnIndex("priority")),
                                cursor.getString(cursor.getColumnIndex("description")), cursor.getString(cursor.getColumnIndex("name")), true, markerType);
                }, null);
    }

    public List<Marker> findAllImageMarkers() {
        return SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_list_image_markers)
                .applyTemplate((Cursor cursor) -> {
                        // Only the id is read for each row, and the other Marker fields are left
                        // to the single-argument constructor.
                        List<Marker> markerList = new ArrayList<Marker>();

                        // A do-while reads the current row before calling moveToNext, so the
                        // cursor must already be on the first row when the lambda runs.
                        do {
                            int id = cursor.getInt(cursor.getColumnIndex("id"));
                            markerList.add(new Marker(id));
                        }
                        while (cursor.moveToNext());
                        return markerList;
                }, new ArrayList<Marker>());
    }

    public Map<MapPosition, Marker> getMarkers(String floorplanID) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_list_markers_by_floorplan)
                .addStringParam(":floorplanID", floorplanID)
                .applyTemplate((Cursor cursor) -> {
                        // Keys are positions, so when two rows yield equal MapPosition values, put
                        // keeps only the marker from the later row.
                        Map<MapPosition, Marker> fileResourcesInfoForZoom = new HashMap<MapPosition, Marker>();
                        do {

                            String iconName = cursor.getString(cursor.getColumnIndex("icon"));
                            Marker.Type markerType = getMarkerType(iconName);
                            String imageName = getImageName(markerType, iconName, cursor.getString(cursor.getColumnIndex("filename")));

                            Marker marker = new Marker(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("groupname")), imageName, cursor.getInt(cursor.getColumnIndex("priority")),
                                    cursor.getString(cursor.getColumnIndex("description")), cursor.getString(cursor.getColumnIndex("name")), true, markerType);

                            String geozoneGeometry = cursor.getString(cursor.getColumnIndex(GEOMETRY_GEOZONE_COLUMN));
                            String floorplanKey = cursor.getString(cursor.getColumnIndex("floorplan"));
                            MapPosition mapPosition = getMapPosition(geozoneGeometry, floorplanKey);
                            fileResourcesInfoForZoom.put(mapPosition, marker);
                        } while (cursor.moveToNext());
                        return fileResourcesInfoForZoom;
                }, new HashMap<MapPosition, Marker>());
    }

    private Marker.Type getMarkerType(String icon) {
        // A null or empty icon value means IMAGE, and any other text means ICON.
        Marker.Type markerType = (icon != null && !icon.isEmpty()) ? Marker.Type.ICON : Marker.Type.IMAGE;
        return markerType;
    }

    private String getImageName(Marker.Type markerType, String iconName, String filename) {
        String imageName;
        if (markerType == Marker.Type.ICON) {
            imageName = getIconPath(iconName);
        } else {
            imageName = getImagePath(filename);
        }
        return imageName;
    }

    private String getIconPath(String iconName) {

        return FileUtil.concatFileName(rootPath, iconName + "_" + REPLACE_SYMBOL + ANDROID_SYMBOL + PNG_EXTENTION);
    }


    private String getImagePath(String filename) {
        // Image markers are named by HashUtil.hashMD5 of the filename column, not by a path under
        // rootPath.
        return HashUtil.hashMD5(filename);
    }

    private MapPosition getMapPosition(String geozoneGeometry, String floorplanKey) {
        PointF[] geozonePoints = GeometryUtils.getGeometryPoints(geozoneGeometry);
        // Only the first point of the geometry is used, and a geometry that yields no points gets
        // MapPosition.newNullPosition() instead of a scaled position.
        if (geozonePoints.length > 0) {
            return MapPosition.newPosition(geozonePoints[0].x * CONVERT_POINT_RATIO, geozonePoints[0].y * CONVERT_POINT_RATIO, floorplanKey);
        } else {
            return MapPosition.newNullPosition();
        }
    }

}
