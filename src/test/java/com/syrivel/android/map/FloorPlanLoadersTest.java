/*
 * Reads the sample edition's compiled Hall1 shape, lattice and floor-link files with the loaders
 * and with the legacy provider, and compares the decoded values. A second test truncates the
 * lattice file and checks what the loader returns. The app is started before each test and stopped
 * after.
 */
package com.syrivel.android.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.PointF;

import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.map.floorplan.loader.BoothType;
import com.syrivel.android.map.floorplan.loader.CompiledShapeProvider;
import com.syrivel.android.map.floorplan.loader.LatticePointNodeProvider;
import com.syrivel.android.map.floorplan.loader.LinksBetweenFloorsProvider;
import com.syrivel.domain.map.utils.Rect;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The compiled floor-plan files of the sample edition (sample/demo/floorplan-src) read back by both
 * maps' loaders: every field lands where the description put it, so the loaders read them in the
 * order they were written.
 */
@RunWith(RobolectricTestRunner.class)
public class FloorPlanLoadersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installTheEdition() {
        MapHost.startApp();
    }

    @After
    public void tearDown() throws Exception {
        MapHost.stop();
    }

    @Test
    public void shapesLatticeAndLinksAreReadFieldByField() {
        CompiledShapeProvider shapes = new CompiledShapeProvider(app, "floorplan.Hall1.compile");
        assertEquals(1000, shapes.getMapWidth());
        assertEquals(600, shapes.getMapHeight());
        // Twelve shapes on a 1000 by 600 floor.
        assertEquals(12, shapes.size());
        assertEquals("B101", shapes.getShapeForeignID(4));
        assertArrayEquals(new String[]{"101"}, shapes.getTexts(4));
        // Shape 4 is booth B101, a square from (100, 100) to (250, 250) given as four x,y pairs.
        // It is drawn as the two triangles 0-1-2 and 0-2-3.
        assertArrayEquals(new float[]{100, 100, 250, 100, 250, 250, 100, 250}, shapes.getVertexBuffer(4), 0);
        assertArrayEquals(new short[]{0, 1, 2, 0, 2, 3}, shapes.getIndicesBuffer(4));
        assertEquals(BoothType.FEATURED_BOOTH.toByte(), shapes.getShapeColorType(10));
        assertEquals(BoothType.EMPTY_BOOTH.toByte(), shapes.getShapeColorType(11));

        LatticePointNodeProvider lattice = new LatticePointNodeProvider(app, "lp.Hall1.compile");
        short b101 = lattice.getGeoZonePointOID("B101");
        // The booth's lattice node sits at the square's centre: (100 + 250) / 2 = 175 on both
        // axes. Its first neighbour lies straight below, at y 300.
        assertEquals(new PointF(175, 175), lattice.getNode(b101));
        assertEquals(new PointF(175, 300), lattice.getNode(lattice.getNeighborNodesOID(b101)[0]));

        LinksBetweenFloorsProvider links = new LinksBetweenFloorsProvider(app);
        assertArrayEquals(new String[]{"Hall1", "Hall2"}, links.getFloorIds());
        // The Hall2 node nearest (100, 300) is at (60, 300), and its first neighbour is a warp
        // back to Hall1.
        short lift2 = links.getClosestPointOID("Hall2", new PointF(100, 300));
        assertEquals(new PointF(60, 300), links.getNode(lift2));
        assertEquals("Hall1", links.getFloorNameByWarpID(links.getNeighborNodesOID(lift2)[0]));

        // The older map's readers, on the same files.
        AndroidFloorplanProvider legacy = new AndroidFloorplanProvider(app);
        Rect size = legacy.getFloorplanRect("Hall1");
        assertEquals(1000, size.right, 0);
        assertEquals(600, size.bottom, 0);
        assertArrayEquals(new String[]{"Hall1", "Hall2"}, legacy.getFloorplanNames());
        com.syrivel.domain.map.route.astar.LatticePointNodeProvider legacyLattice = legacy.getLatticePointProvider("Hall1");
        // The legacy reader gives B101 the same node id and the same y of 175, so both readers
        // decode the file alike.
        assertEquals(b101, legacyLattice.getGeozonePointOID("B101"));
        assertEquals(175, legacyLattice.getNodeY(b101), 0);
    }

    @Test
    public void aLatticeCutShortLeadsNowhere() throws Exception {
        // Drops the last four bytes of the released lattice file in place, before the loader opens
        // it.
        File file = new File(SherpaFileUtils.getReleasedFilePath(app, "floorplans/lp.Hall1.compile"));
        byte[] whole = Files.readAllBytes(file.toPath());
        Files.write(file.toPath(), Arrays.copyOf(whole, whole.length - 4));

        LatticePointNodeProvider lattice = new LatticePointNodeProvider(app, "lp.Hall1.compile");

        short closest = lattice.getClosestPointOID(new PointF(175, 175));
        // With the file cut short, the nearest-point search returns -1. Asking for the neighbours
        // of -1 gives an empty array rather than an error.
        assertEquals(-1, closest);
        assertEquals(0, lattice.getNeighborNodesOID(closest).length);
    }
}
