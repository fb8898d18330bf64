/*
 * Opens the favouritesDemo entity page with a given id and optional data type, clicks its toolbar
 * buttons, and checks the shortlist and visited stores and the activities started. Each click is
 * followed by an idle, so the button's work has run before the check. The tests cover an
 * exhibitor, a session, a missing id and a signed-out user.
 */
package com.syrivel.infrastructure.android.view.favoritetoolbar;

import static com.syrivel.stub.backend.BackendTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.syrivel.android.R;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.appdriver.PageScreens;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.ShortListService;
import com.syrivel.infrastructure.android.service.VisitedService;
import com.syrivel.stub.backend.BackendTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The note / shortlist / visited toolbar of an entity page (sample page favouritesDemo).
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteToolbarTest {

    /**
     * Robolectric's application, the context passed to the services whose stores are checked.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        BackendTests.startBackend();
        PageScreens.startApp();
    }

    @After
    public void tearDown() throws Exception {
        BackendTests.tearDown();
    }

    /**
     * Builds a sticky GO_TO for favouritesDemo; the DATA_TYPE_KEY extra is added only for a
     * non-null type, so a null type leaves the page's default, which the exhibitor test checks as
     * an exhibitor.
     */
    private Activity entityPage(String id, String type) {
        Intent page = NavigationIntentFactory.buildStickyGoToPageIntent(app, "favouritesDemo", id);
        if (type != null) {
            page.putExtra("DATA_TYPE_KEY", type);
        }
        return PageScreens.show(page);
    }

    private static void click(Activity page, int button) {
        // performClick runs the listener at once; idle then runs what it posted, before the caller
        // asserts.
        page.findViewById(button).performClick();
        AndroidHost.idle();
    }

    @Test
    public void anExhibitorCanBeShortlistedVisitedAndAnnotated() throws Exception {
        BackendTests.signIn("ann.smith");
        Activity page = entityPage("1", null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.set_as_visited_button).getVisibility());

        // The first click shortlists the entity and sets the button's tag to TRUE; the second
        // click removes it again.
        click(page, R.id.add_to_favorite_button);
        assertTrue(ShortListService.isShortlisted(app, 1, TargetType.EXHIBITOR));
        assertEquals(Boolean.TRUE, page.findViewById(R.id.add_to_favorite_button).getTag());
        click(page, R.id.add_to_favorite_button);
        assertFalse(ShortListService.isShortlisted(app, 1, TargetType.EXHIBITOR));

        // Visited toggles the same way as the shortlist.
        click(page, R.id.set_as_visited_button);
        assertTrue(VisitedService.isVisited(app, 1, TargetType.EXHIBITOR));
        click(page, R.id.set_as_visited_button);
        assertFalse(VisitedService.isVisited(app, 1, TargetType.EXHIBITOR));

        // Earlier started activities are cleared, so the next one read is the note screen opened
        // by the click.
        shadowOf(app).clearNextStartedActivities();
        click(page, R.id.note_button);
        Intent note = shadowOf(app).getNextStartedActivity();
        assertEquals("com.syrivel.android.gui.NoteActivity", note.getComponent().getClassName());
        assertEquals("1", note.getStringExtra("id"));
    }

    @Test
    public void aSessionHasNoVisitedButton() throws Exception {
        BackendTests.signIn("ann.smith");
        Activity page = entityPage("2", "session");
        // For a session the visited button is hidden, while the shortlist still works with the
        // session type.
        assertEquals(View.GONE, page.findViewById(R.id.set_as_visited_button).getVisibility());

        click(page, R.id.add_to_favorite_button);
        assertTrue(ShortListService.isShortlisted(app, 2, TargetType.SESSION));
    }

    @Test
    public void aPageWithoutAnEntityIdKeepsItsToolbarButtonsOff() throws Exception {
        BackendTests.signIn("ann.smith");
        Activity page = entityPage(null, null);

        click(page, R.id.add_to_favorite_button);
        click(page, R.id.set_as_visited_button);

        // Without an id, both clicks leave the tags FALSE.
        assertEquals(Boolean.FALSE, page.findViewById(R.id.add_to_favorite_button).getTag());
        assertEquals(Boolean.FALSE, page.findViewById(R.id.set_as_visited_button).getTag());
    }

    @Test
    public void withoutAUserTheToolbarStartsTheLoginFirst() throws Exception {
        Activity page = entityPage("1", null);
        shadowOf(app).clearNextStartedActivities();

        click(page, R.id.add_to_favorite_button);

        // The login screen is started asynchronously, so the test waits for it rather than reading
        // at once.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("com.syrivel.android.login.authentication.OAuthInternalWebViewActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Nothing is shortlisted while the user is signed out.
        assertFalse(ShortListService.isShortlisted(app, 1, TargetType.EXHIBITOR));
    }
}
