/*
 * Loads the compiled floorplan data files from the released-files "floorplans" folder and hands
 * them to the map domain. Lattice-point graphs are deserialized on first request and kept in a
 * per-instance map keyed by the normalized file name. The linker file is read and deserialized
 * again on every call, and the name list, count and default name all go through that linker read.
 * Read failures are logged with Timber, and callers receive an unfilled provider or an empty Rect
 * instead of an exception.
 */
package com.syrivel.infrastructure.android.floorplan;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.io.IOUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.route.astar.FloorplanLinkerNodeProvider;
import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;
import com.syrivel.domain.map.utils.Rect;
import com.syrivel.infrastructure.android.floorplan.serializing.FloorplanLinkerSerializer;
import com.syrivel.infrastructure.android.floorplan.serializing.LatticesPointsDeserializer;
import com.syrivel.infrastructure.android.floorplan.serializing.ShapesSerializer;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * AndroidFloorplanProvider provides block for map - lattice point map and shape map
 */
public class AndroidFloorplanProvider implements FloorplanProvider {

    public static final String LATTICE_POINT_FILE_PREFIX = "lp";
    public static final String FILE_EXTENSION = "compile";
    private Context context;
    /**
     * Entries are never removed: every distinct normalized name requested stays here for the life
     * of the provider.
     */
    private Map<String, LatticePointNodeProvider> cachedLatticePointProvider = new HashMap<>();

    public AndroidFloorplanProvider(final Context context) {
        this.context = context;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public LatticePointNodeProvider getLatticePointProvider(final String filename) {
        // Normalizes the name so that "hall1" and "lp.hall1.compile" hit the same cache entry;
        // "hall1" becomes "lp.hall1.compile". The prefix test has no dot, so "lpx" only gains the
        // suffix and becomes "lpx.compile".
        String correctedFileName = filename;
        if (!correctedFileName.startsWith(LATTICE_POINT_FILE_PREFIX)) {
            correctedFileName = LATTICE_POINT_FILE_PREFIX + "." + correctedFileName;
        }
        if (!correctedFileName.endsWith(FILE_EXTENSION)) {
            correctedFileName = correctedFileName + "." + FILE_EXTENSION;
        }

        if (this.cachedLatticePointProvider.containsKey(correctedFileName)) {
            return this.cachedLatticePointProvider.get(correctedFileName);
        } else {
            final LatticePointNodeProvider provider = new LatticePointNodeProvider();
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(getFloorplanBasePath(correctedFileName));
                LatticesPointsDeserializer.deserialize(fileInputStream, provider);
            } catch (IOException e) {
                Timber.e(e);
            } finally {
                IOUtils.closeQuietly(fileInputStream);
            }
            // The provider is cached even when reading failed, so later calls for this name return
            // the same unfilled provider without retrying the file.
            this.cachedLatticePointProvider.put(correctedFileName, provider);
            return provider;
        }
    }

    private String getFloorplanBasePath(final String filename) {
        return SherpaFileUtils.getReleasedFilePath(context, FileUtil.concatFileName(
                "floorplans", filename));
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public FloorplanLinkerNodeProvider getFloorplanLinker() {
        final FloorplanLinkerNodeProvider provider = new FloorplanLinkerNodeProvider();
        FileInputStream fileInputStream = null;
        try {
            // The linker file name comes from a string resource, so it is fixed for the context
            // rather than chosen by the caller.
            final String filePath = context.getString(R.string.floorplan_linker_file_name);
            fileInputStream = new FileInputStream(getFloorplanBasePath(filePath));
            FloorplanLinkerSerializer.deserialize(fileInputStream, provider);
        } catch (IOException e) {
            Timber.e(e);
        } finally {
            IOUtils.closeQuietly(fileInputStream);
        }
        return provider;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public String getDefaultFloorplanName() {
        // Takes the first name in the linker's list; an empty list makes this throw
        // ArrayIndexOutOfBoundsException.
        return getFloorplanNames()[0];
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public String[] getFloorplanNames() {
        // Each call re-reads and deserializes the linker file, so getFloorplanCount and
        // getDefaultFloorplanName each cost a full file read.
        return getFloorplanLinker().getFloorplanNames();
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public int getFloorplanCount() {
        return getFloorplanNames().length;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public Rect getFloorplanRect(final String floorplanId) {
        final String filePath = getFloorplanDrawableFileName(floorplanId);
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(getFloorplanBasePath(filePath));
            return ShapesSerializer.deserializeFloorplanSize(fileInputStream);
        } catch (IOException e) {
            Timber.e(e);
        } finally {
            IOUtils.closeQuietly(fileInputStream);
        }
        // Reached only when opening or reading the shape file failed; the caller then gets an
        // empty Rect instead of a size.
        return new Rect();
    }

    /**
     * Returns the floorplan drawable file name associated to a floorplan name.
     *
     * @param floorplanName the floorplan name
     * @return the floorplan's drawable file name
     */
    public static String getFloorplanDrawableFileName(final String floorplanName) {
        // Uses the same normalization as the lattice files but with a "floorplan" prefix, so both
        // "ground" and "floorplan.ground" become "floorplan.ground.compile".
        String correctedFileName = floorplanName;
        if (!correctedFileName.startsWith("floorplan")) {
            correctedFileName = "floorplan" + "." + correctedFileName;
        }
        if (!correctedFileName.endsWith(FILE_EXTENSION)) {
            correctedFileName = correctedFileName + "." + FILE_EXTENSION;
        }
        return correctedFileName;
    }
}
