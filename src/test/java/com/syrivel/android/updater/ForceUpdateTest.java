/*
 * Opens the sample edition on the backend BackendTests starts, then runs the content update
 * through the IForceUpdate implementations PluginFactory supplies and checks the database, the
 * release files and the toast shown. publishNews puts one database revision and one new package
 * zip on the backend. update and the apply-pending call each pass a callback that flips a flag,
 * and waitUntil blocks on that flag. A visible update applies both at once, while a silent one
 * applies the revision and holds the package's files as pending.
 */
package com.syrivel.android.updater;

import static com.syrivel.stub.backend.BackendTests.BRANCH;
import static com.syrivel.stub.backend.BackendTests.EDITION;
import static com.syrivel.stub.backend.BackendTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.updater.command.update.FileUpdateCommand;
import com.syrivel.atouch.infrastructure.android.service.IForceUpdate;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.stub.backend.BackendStandIn;
import com.syrivel.stub.backend.BackendTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Content updates (ForceUpdate, as the IForceUpdate plug-in) of the opened sample edition against the
 * backend stand-in: database revisions and new packages, visible and silent.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {

    /**
     * Adds a second login provider row, which the tests read back as a count of 2.
     */
    private static final String REVISION = "INSERT INTO login_provider_config (id, name) VALUES (2, 'Partner account');";

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendTests.startBackend();
        BackendTests.openSampleEdition(app);
    }

    @After
    public void tearDown() throws Exception {
        BackendTests.tearDown();
    }

    private void update(boolean silent) throws InterruptedException {
        boolean[] done = {false};
        // The flag is a one-element array so the callback lambda can set it; each() forwards the
        // call to the IForceUpdate implementations.
        PluginFactory.implementationsOf(IForceUpdate.class).each().executeDownload(app, () -> done[0] = true, silent, true);
        waitUntil(() -> done[0]);
    }

    private void publishNews() throws Exception {
        backend.publishRevision(EDITION, "en_US", REVISION);
        // The package is a zip built in memory with a single news.txt entry; closing the stream
        // writes the zip's end records, so the bytes are taken only after the try block.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("news.txt"));
            out.write("Doors open at 9".getBytes(StandardCharsets.UTF_8));
        }
        backend.publishPackage(EDITION, BRANCH, "demo-main-2.zip", zip.toByteArray());
    }

    private long providers() {
        // Counts login providers in the edition database; the count rises to 2 once the revision
        // runs.
        return SQLiteQueryFactory.buildShowDataQuery(app, "SELECT COUNT(*) FROM login_provider_config").execForLong();
    }

    private File news() {
        // news.txt lands in the release root only when the package's files are applied.
        return new File(SherpaFileUtils.getReleaseRootPath(app), "news.txt");
    }

    @Test
    public void revisionsAndNewPackagesAreApplied() throws Exception {
        publishNews();

        update(false);

        // One revision was published, so the last revision resolves to 1; with none published it
        // stays at 0.
        assertEquals(1, DatabaseService.resolveLastDatabaseRevision(app));
        assertEquals(2, providers());
        assertTrue(news().exists());
        assertEquals(ResourceUtils.INSTANCE.getLocalizedString("force_update_updated"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void silentUpdateLeavesFilesPendingUntilApplied() throws Exception {
        publishNews();

        update(true);

        assertEquals(2, providers());
        // A silent update applies the revision at once but keeps the package's files pending until
        // executeApplyPendingUpdates runs.
        assertFalse(news().exists());
        assertTrue(FileUpdateCommand.hasPendingUpdates(app));

        boolean[] applied = {false};
        PluginFactory.implementationsOf(IForceUpdate.class).each().executeApplyPendingUpdates(app, () -> applied[0] = true, false);
        waitUntil(() -> applied[0]);
        assertTrue(news().exists());
    }

    @Test
    public void nothingNewIsReportedAsNoUpdate() throws Exception {
        update(false);

        assertEquals(0, DatabaseService.resolveLastDatabaseRevision(app));
        assertEquals(ResourceUtils.INSTANCE.getLocalizedString("force_update_no_updates"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateWithTheServerDownReportsTheFailure() throws Exception {
        BackendTests.serverDown();

        update(false);

        // startsWith is used because the toast begins with the localized general error text and
        // may carry more after it.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(ResourceUtils.INSTANCE.getLocalizedString("force_update_general_error")));
    }
}
