/*
 * Drives EditionDetailActivity and ContainerAPI against the backend that BackendTests starts
 * before each test and tears down after it. Each screen test gets its activity from editionScreen,
 * clicks a button, then checks three records together: the installed package URLs in
 * EditionTrackingProvider, the downloaded flag in the container preferences, and what the screen
 * shows or starts. Outcomes that come after a click are awaited with waitUntil, and dialog work is
 * flushed by idling the main looper.
 */
package com.syrivel.infrastructure.android.activity;

import static com.syrivel.stub.backend.BackendTests.BRANCH;
import static com.syrivel.stub.backend.BackendTests.EDITION;
import static com.syrivel.stub.backend.BackendTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.atouch.infrastructure.android.task.EditionLoaderActivity;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.container.retrofit.Edition;
import com.syrivel.infrastructure.android.container.retrofit.EditionTrackingProvider;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;
import com.syrivel.stub.backend.BackendStandIn;
import com.syrivel.stub.backend.BackendTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The edition screen against the backend stand-in: download an edition, open it, delete it; a
 * failed download is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class EditionDetailActivityTest {

    /**
     * The one package URL that a successful download of the demo edition on main is expected to
     * record. Its path is also the one the refusal test makes the server answer with 404.
     */
    private static final String PACKAGE_URL = "http://localhost:8321/packages/demo/main/demo-main-1.zip";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that a test can script the next answer for a path, as the refusal test does.
     */
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendTests.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        BackendTests.tearDown();
    }

    /**
     * setup() takes the activity through create, start and resume, so its buttons are in place and
     * clickable when this returns.
     */
    private EditionDetailActivity editionScreen() throws Exception {
        Intent intent = new Intent(app, EditionDetailActivity.class)
                .putExtra(EditionDetailActivity.EDITION, ContainerAPI.getEdition(EDITION, BRANCH));
        return Robolectric.buildActivity(EditionDetailActivity.class, intent).setup().get();
    }

    @Test
    public void downloadedEditionIsRecordedThenOpened() throws Exception {
        EditionDetailActivity screen = editionScreen();

        screen.findViewById(R.id.btn_download).performClick();

        // The downloaded flag is awaited before the tracking table is read, so the test does not
        // depend on the download finishing before performClick returns. The table must then hold
        // exactly PACKAGE_URL, once.
        waitUntil(() -> ContainerPreferencesKt.isEditionDownloaded(app, EDITION, BRANCH));
        assertEquals(List.of(PACKAGE_URL), EditionTrackingProvider.getInstalledPackages(app, EDITION, BRANCH));
        // peek leaves the started intent queued, so the next line can still consume it with
        // getNextStartedActivity.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(EditionLoaderActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(EDITION, ContainerCore.INSTANCE.getEditionCode());
        assertEquals(ResourceUtils.INSTANCE.getLocalizedString("force_update_no_updates"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletedEditionIsForgotten() throws Exception {
        // The edition is downloaded and flagged directly, without the screen, so the screen opens
        // on an edition that is already held.
        assertTrue(ContainerAPI.download(app, EDITION, BRANCH));
        ContainerPreferencesKt.setEditionDownloaded(app, EDITION, BRANCH, true);
        EditionDetailActivity screen = editionScreen();

        screen.findViewById(R.id.btn_del_edition).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the confirmation posted to the main looper before the records and the button
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(EditionTrackingProvider.getInstalledPackages(app, EDITION, BRANCH).isEmpty());
        assertFalse(ContainerPreferencesKt.isEditionDownloaded(app, EDITION, BRANCH));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_download).getVisibility());
    }

    @Test
    public void downloadWithTheServerDownIsReported() throws Exception {
        EditionDetailActivity screen = editionScreen();
        // The server goes down only after editionScreen has fetched the edition, so only the
        // download itself meets the failure.
        BackendTests.serverDown();

        screen.findViewById(R.id.btn_download).performClick();

        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(ResourceUtils.INSTANCE.getLocalizedString("force_update_general_error"), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_download).getVisibility());
        assertFalse(ContainerPreferencesKt.isEditionDownloaded(app, EDITION, BRANCH));
    }

    @Test
    public void anEditionWithoutBranchesShowsItsDownloadDisabled() throws Exception {
        // The edition's branch list is emptied before it goes into the intent. The screen must
        // still show the download button but leave it disabled.
        Edition edition = ContainerAPI.getEdition(EDITION, BRANCH);
        edition.getBranches().clear();
        Intent intent = new Intent(app, EditionDetailActivity.class).putExtra(EditionDetailActivity.EDITION, edition);
        EditionDetailActivity screen = Robolectric.buildActivity(EditionDetailActivity.class, intent).setup().get();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_download).getVisibility());
        assertFalse(screen.findViewById(R.id.btn_download).isEnabled());
    }

    @Test
    public void packageTheServerRefusesIsNotRecordedAsInstalled() {
        // Only the next request to the package path gets 404 with a JSON error body. download must
        // then return false and record nothing, with no screen involved.
        backend.answerNextWith("/packages/demo/main/demo-main-1.zip", 404, "{\"error\":\"gone\"}");

        assertFalse(ContainerAPI.download(app, EDITION, BRANCH));
        assertTrue(EditionTrackingProvider.getInstalledPackages(app, EDITION, BRANCH).isEmpty());
    }
}
