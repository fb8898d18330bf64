/*
 * Loads a floorplan's geozones in two steps. A compiled lattice-point file under the release's
 * floorplans folder supplies foreign ids, and a SQLite query fetches coordinates for those ids.
 * The query rows become the collection, and area searches filter it with a booth-in-area filter. A
 * failure to read the file surfaces as CannotRetreiveGeoZonesException.
 */
package com.syrivel.suggestion.geozone.repository.latticepoint;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.common.io.IOUtils;
import com.syrivel.common.util.StringArrayUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.floorplan.serializing.LatticePointSerializer;
import com.syrivel.infrastructure.android.floorplan.serializing.LatticesPointsDeserializer;
import com.syrivel.suggestion.geozone.CannotRetreiveGeoZonesException;
import com.syrivel.suggestion.geozone.filter.GeoZoneFilterFactory;
import com.syrivel.suggestion.geozone.repository.GeoZoneCollection;
import com.syrivel.suggestion.geozone.repository.GeoZoneRepository;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

class LatticePointRepository implements GeoZoneRepository {

    /**
     * File name is prefix + floorplan id + extension; for example, floorplan A reads lp.A.compile.
     */
    private static final String LATTICE_POINT_FILE_PREFIX = "lp.";
    private static final String FILE_EXTENSION = ".compile";
    /**
     * Placeholder in the SQL template that the foreign-id array is bound to.
     */
    private static final String FOREIGN_IDS_TOKEN = ":foreignids";

    private final String releaseRootPath;
    private final Context context;

    public LatticePointRepository(Context context, String releaseRootPath) {
        String floorplanPath = "floorplans";
        // Resolved once, so every lattice file is read from the floorplans subfolder of the given
        // root.
        this.releaseRootPath = FileUtil.concatFileName(releaseRootPath, floorplanPath);
        this.context = context;
    }

    @Override
    public GeoZoneCollection findAll(String floorplanForeignId) {
        // Only the file's ids are used; its coordinates are replaced by the ones from the
        // database.
        GeoZoneCollection boothCoordinates = deserialize(floorplanForeignId);
        String[] foreignIds = boothCoordinates.getForeignIds();
        float[] allXCoords = new float[foreignIds.length];
        float[] allYCoords = new float[foreignIds.length];
        String[] allForeignIds = new String[foreignIds.length];
        // A one-element array lets the lambda report how many rows it filled, because a captured
        // local must be effectively final.
        int[] rowCount = new int[1];

        SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_select_geozone_coordinates_by_foreignids)
                .addStringArrayParam(FOREIGN_IDS_TOKEN, foreignIds)
                .applyTemplate(cursor -> {
                    // Reads a row before calling moveToNext, so the cursor must already be on its
                    // first row. The query must return no more rows than there are ids. Fewer rows
                    // are trimmed once the query has run.
                    int index = 0;
                    do {
                        allXCoords[index] = cursor.getFloat(cursor.getColumnIndex("x"));
                        allYCoords[index] = cursor.getFloat(cursor.getColumnIndex("y"));
                        allForeignIds[index] = cursor.getString(cursor.getColumnIndex("foreignId"));
                        index++;
                    } while (cursor.moveToNext());
                    rowCount[0] = index;
                    return null;
                }, null);

        // Trims each buffer to the rows read, so 10 ids with 7 matching rows give arrays of length
        // 7. If the callback never runs, the count stays zero and the collection is empty.
        return new LatticePointCollection(Arrays.copyOf(allXCoords, rowCount[0]), Arrays.copyOf(allYCoords, rowCount[0]), Arrays.copyOf(allForeignIds, rowCount[0]));
    }

    @Override
    public GeoZoneCollection findAllInArea(long range, float x, float y, String floorplantName) {
        // Each call reads the file and runs the query again. x and y reach the filter as given,
        // with no conversion here.
        GeoZoneCollection allGeoZones = findAll(floorplantName);
        GeoZoneFilterFactory factory = new GeoZoneFilterFactory();
        return allGeoZones.filter(factory.newBoothInAreaFilter(range, x, y));
    }

    private GeoZoneCollection deserialize(String floorplanForeignId) {
        LatticePointReader reader = new LatticePointReader();
        FileInputStream fileInputStream = null;

        try {
            // A missing or unreadable file raises IOException (FileNotFoundException is a
            // subtype), which is rethrown wrapped.
            fileInputStream = new FileInputStream(FileUtil.concatFileName(releaseRootPath, LATTICE_POINT_FILE_PREFIX + floorplanForeignId + FILE_EXTENSION));
            LatticesPointsDeserializer.deserialize(fileInputStream, reader);
        } catch (IOException e) {
            throw new CannotRetreiveGeoZonesException(e);
        } finally {
            // Runs on both success and failure. The stream is still null here if opening it
            // failed.
            IOUtils.closeQuietly(fileInputStream);
        }

        return reader.asCollection();
    }

    /**
     * Receives the deserializer's callbacks and keeps only x, y and booth ids, ignoring bias and
     * connected points. writeX must have run before asCollection, which uses the x length when
     * expanding the id array.
     */
    private static class LatticePointReader implements LatticePointSerializer {

        private float[] xCoords;
        private float[] yCoords;
        private String[] foreignIds;

        LatticePointCollection asCollection() {
            return new LatticePointCollection(xCoords, yCoords, StringArrayUtil.expandArray(foreignIds, xCoords.length));
        }

        @Override
        public LatticePointSerializer writeX(float[] xCoords) {
            this.xCoords = xCoords;
            return this;
        }

        @Override
        public LatticePointSerializer writeY(float[] yCoords) {
            this.yCoords = yCoords;
            return this;
        }

        @Override
        public LatticePointSerializer writeBias(float[] bias) {
            return this;
        }

        @Override
        public LatticePointSerializer writeBoothID(String[] boothID) {
            this.foreignIds = boothID;
            return this;
        }

        @Override
        public LatticePointSerializer writeConnectedPoints(short[][] connectedPoints) {
            return this;
        }
    }
}
