/*
 * Checks navigation as the app receives it: broadcasts go to the navigation receiver, and a
 * consumer chain decides which screen, if any, it starts. Each test opens the sample edition
 * before it runs and clears it afterward. Tests either read the started intent through
 * PageScreens.broadcast or follow it to a live screen. They cover previous-page history, a page
 * file missing on its first read, back-stack order kept by an AndroidHost, links between exhibitor
 * pages, an action no consumer takes, and the chain's order, walked by reflection.
 */
package com.syrivel.infrastructure.android.broadcastreceiver;

import static com.syrivel.infrastructure.android.appdriver.PageScreens.app;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.broadcast;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.show;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.startApp;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.stopApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.gui.NoteActivity;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer.AbstractIntentConsumer;
import com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer.NavigationIntentReceiverUtil;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import timber.log.Timber;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The navigation receiver hands each broadcast to the first consumer of the chain that takes
 * its action (page, previous page, sign-in page, home, note).
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @After
    public void stopTheApp() throws Exception {
        stopApp();
    }

    @Before
    public void startTheApp() {
        startApp();
    }

    @Test
    public void eachNavigationOpensItsScreen() {
        // Two pages are shown in turn, so the app's history holds pageItems under templateDemo.
        show(NavigationIntentFactory.buildGoToPageIntent(app(), "pageItems"));
        show(NavigationIntentFactory.buildGoToPageIntent(app(), "templateDemo"));

        // Addressed explicitly to the receiver class, so the broadcast reaches it even with an
        // action no other intent would match.
        Intent previous = broadcast(new Intent(app(), AndroidNavigationBroadcastReceiver.class)
                .setAction(NavigationIntentFactory.GO_TO_PREVIOUS_PAGE)
                .putExtra(NavigationIntentFactory.FROM_PAGE_KEY, "templateDemo"));
        assertEquals(PageFragmentActivity.class.getName(), previous.getComponent().getClassName());
        assertEquals("pageItems", previous.getStringExtra(NavigationIntentFactory.PAGE_KEY));

        Intent signIn = broadcast(new Intent(app(), AndroidNavigationBroadcastReceiver.class)
                .setAction(NavigationIntentFactory.GO_TO_SIGN_IN_PAGE));
        // The sign-in action needs no extras and resolves to the page with id "login".
        assertEquals("login", signIn.getStringExtra(NavigationIntentFactory.PAGE_KEY));

        Intent home = broadcast(NavigationIntentFactory.buildGoToHomePageIntent(app()));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        Intent note = broadcast(new Intent(app(), AndroidNavigationBroadcastReceiver.class)
                .setAction("com.syrivel.android.intent.ADD_NOTE")
                .putExtra("com.syrivel.intent.ANNOTATED_ENTITY_ID_KEY", "1")
                .putExtra("com.syrivel.intent.ANNOTATED_ENTITY_TYPE_KEY", "exhibitor"));
        assertEquals(NoteActivity.class.getName(), note.getComponent().getClassName());
    }

    @Test
    public void aPreviousPageBroadcastWithoutExtrasOpensThePreviousPage() {
        show(NavigationIntentFactory.buildGoToPageIntent(app(), "pageItems"));
        show(NavigationIntentFactory.buildGoToPageIntent(app(), "templateDemo"));

        // With no FROM_PAGE_KEY, the previous page is still found from the app's own history:
        // pageItems sits below templateDemo.
        Intent previous = broadcast(new Intent(app(), AndroidNavigationBroadcastReceiver.class)
                .setAction(NavigationIntentFactory.GO_TO_PREVIOUS_PAGE));
        assertEquals("pageItems", previous.getStringExtra(NavigationIntentFactory.PAGE_KEY));
    }

    @Test
    public void aPageWhoseFileIsBeingReplacedOpensOnceItIsBack() throws Exception {
        File page = new File(SherpaFileUtils.localizedAppDriverReleaseFilePath(app(), "pageitems.page"));
        File replaced = new File(page.getPath() + ".old");
        // The page file is moved aside, so the first attempt to read it fails with
        // FileNotFoundException.
        assertTrue(page.renameTo(replaced));
        // The new file is in place right after the first read fails.
        Timber.Tree putBack = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                // Moving the file back only when a FileNotFoundException is logged puts the page
                // back in place just after the failed read. The screen can then load only if the
                // app reads the file again.
                if (t instanceof FileNotFoundException) {
                    replaced.renameTo(page);
                }
            }
        };
        Timber.plant(putBack);

        Activity shown = show(NavigationIntentFactory.buildGoToPageIntent(app(), "pageItems"));

        // Uprooted right after, so the tree cannot rename files during other tests.
        Timber.uproot(putBack);
        // A screen that is not finishing shows that the page loaded on the later read.
        assertFalse(shown.isFinishing());
    }

    @Test
    public void backReturnsThroughThePagesAndTheirHistory() {
        ATouchApplication application = ATouchApplication.getInstance(app());
        AndroidHost host = new AndroidHost();
        Activity home = host.start(broadcast(NavigationIntentFactory.buildGoToHomePageIntent(app())));
        // The page ids as they stand on the home screen, compared again after both backs to show
        // that the history is unwound.
        List<String> before = Arrays.asList(application.getCurrentPageId(), application.peekPreviousPageId());

        // host.tap selects the entry by its label and returns the screen that opens.
        host.tap("Page items");
        Activity template = host.tap("Template");
        assertEquals(Arrays.asList("templateDemo", "pageItems"), Arrays.asList(application.getCurrentPageId(), application.peekPreviousPageId()));
        // One back closes the Template screen and returns to the pageItems screen, identified by
        // its PAGE_KEY extra.
        assertEquals("pageItems", ((PageFragmentActivity) host.back()).getIntent().getStringExtra(NavigationIntentFactory.PAGE_KEY));
        assertTrue(template.isDestroyed());
        assertEquals(home, host.back());
        assertEquals(before, Arrays.asList(application.getCurrentPageId(), application.peekPreviousPageId()));
    }

    @Test
    public void aLinkFromOneExhibitorPageToAnotherOpensIt() {
        AndroidHost host = new AndroidHost();
        // Exhibitor 2 is shown first, so each later link is sent from a screen of the same kind.
        host.start(broadcast(NavigationIntentFactory.newSmartActionIntent("exhibitordetail/2", app())));
        host.current().sendBroadcast(NavigationIntentFactory.newSmartActionIntent("exhibitordetail/6", app()));
        assertEquals("6", host.settle().getIntent().getStringExtra("targetParameterValue"));
        host.current().sendBroadcast(NavigationIntentFactory.newSmartActionIntent("exhibitordetail/2", app()));
        // Going back to exhibitor 2 from exhibitor 6 opens a screen for 2 again.
        assertEquals("2", host.settle().getIntent().getStringExtra("targetParameterValue"));
    }

    @Test
    public void anActionNoConsumerTakesOpensNothing() {
        // When no consumer takes the action, no activity is started and broadcast returns null.
        assertNull(broadcast(new Intent(app(), AndroidNavigationBroadcastReceiver.class)
                .setAction("com.syrivel.android.intent.PERFORM_ACTION")));
    }

    @Test
    public void consumersAreAskedInChainOrderAndTheFirstTakerWins() throws Exception {
        AbstractIntentConsumer chain = NavigationIntentReceiverUtil.buildNavigationIntentConsumerChain();
        Field next = AbstractIntentConsumer.class.getDeclaredField("nextIntentConsumer");
        next.setAccessible(true);
        List<String> order = new ArrayList<>();
        // Follows the private nextIntentConsumer link from the chain head until it is null,
        // recording each consumer class in order.
        for (Object consumer = chain; consumer != null; consumer = next.get(consumer)) {
            order.add(consumer.getClass().getSimpleName());
        }
        assertEquals(Arrays.asList("GotoPageIntentConsumer", "GotoSignInPageConsumer", "GotoHomePageConsumer",
                "GotoNoteActivityConsumer", "ActiveTouchConsumer", "GotoAgendaIntentConsumer", "GotoChatConsumer"), order);

        // consume returns true when some consumer in the chain takes the intent, and false when
        // the whole chain passes it on.
        assertTrue(chain.consume(app(), new Intent(NavigationIntentFactory.GO_TO_SIGN_IN_PAGE)));
        assertFalse(chain.consume(app(), new Intent("com.syrivel.android.intent.PERFORM_ACTION")));
    }
}
