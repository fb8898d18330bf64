/*
 * Checks the drawer menu and the overflow menu built for a page, and the notification counters,
 * with the app started before each test and stopped after it. The drawer's rows come from an
 * adapter set after the page shows, so tests poll with waitFor. Clicking a row sends a broadcast,
 * and lastBroadcastData reads that broadcast's data URI back. Counters are counted in the
 * background after NotificationCounterChecker's check and read from CounterList's static results.
 */
package com.syrivel.android.uicomponents.menu;

import static com.syrivel.infrastructure.android.appdriver.PageScreens.app;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.show;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.startApp;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.stopApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.menu.parsing.CounterList;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The side drawer menu (mainmenu.menu), the page's overflow menu (pageitems.actionmenu) and
 * the notification counters (counters.counters) counted by the counter factories.
 */
@RunWith(RobolectricTestRunner.class)
public class MenusAndCountersTest {

    @After
    public void stopTheApp() throws Exception {
        stopApp();
    }

    @Before
    public void startTheApp() {
        startApp();
    }

    /**
     * Polls up to 100 times, 50 ms apart, idling AndroidHost each round, so for about 5 s at most;
     * the final assert fails the test if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            AndroidHost.idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String lastBroadcastData() {
        // Robolectric keeps every broadcast the application sent, and the last one is the one the
        // latest click produced; with none sent, get throws on index -1.
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        return sent.get(sent.size() - 1).getDataString();
    }

    @Test
    public void drawerListsTheVisibleItemsAndOpensTheirAction() throws Exception {
        Activity page = show(NavigationIntentFactory.buildGoToPageIntent(app(), "pageItems"));
        ListView drawer = page.findViewById(R.id.left_drawer);
        // The adapter may still be null right after the page shows.
        waitFor(() -> drawer.getAdapter() != null);
        ListAdapter items = drawer.getAdapter();

        // Hidden: the item whose <visible> query needs a page entity, and the one not for Android.
        assertEquals(6, items.getCount());
        View first = items.getView(0, null, drawer);
        assertEquals("Page items", ((TextView) first.findViewById(R.id.titleView)).getText().toString());
        // The row of the page shown is the selected one: its title must stand out from its background.
        assertNotEquals(((ColorDrawable) first.getBackground()).getColor(), ((TextView) first.findViewById(R.id.titleView)).getCurrentTextColor());
        // Each click's target is checked through the data URI of the broadcast it sends.
        first.performClick();
        assertEquals("demo://openPage/pageItems", lastBroadcastData());
        // Row 1 is not clicked; rows 2 to 4 each open another page or the edition selection.
        items.getView(2, null, drawer).performClick();
        assertEquals("demo://openPage/slidesDemo?tabId=template", lastBroadcastData());
        // The show's lists and the other events.
        items.getView(3, null, drawer).performClick();
        assertEquals("demo://openPage/lists", lastBroadcastData());
        items.getView(4, null, drawer).performClick();
        assertEquals("demo://gotoeditionselection", lastBroadcastData());
    }

    @Test
    public void overflowMenuOfThePageListsItsActionMenu() {
        Activity page = show(NavigationIntentFactory.buildGoToPageIntent(app(), "pageItems"));

        Menu menu = shadowOf(page).getOptionsMenu();
        Spinner overflow = (Spinner) menu.findItem(R.id.item_overflow).getActionView();
        // The page's action menu has two entries, and both land in the overflow spinner's adapter.
        assertEquals(2, overflow.getAdapter().getCount());
    }

    @Test
    public void countersAreCountedAndSummed() throws Exception {
        // check starts the counting; reading the other results only after the sponsors counter
        // reaches 3 keeps the test from racing the count.
        NotificationCounterChecker.getInstance().check(app(), true);
        waitFor(() -> CounterList.getCounterResult("sponsors") == 3);

        // Signed out, the backend count is not asked; a counter without sql, url or sum is skipped.
        assertEquals(0, CounterList.getCounterResult("messages"));
        // Both sums equal the sponsors' 3, with the other counters adding 0.
        assertEquals(3, CounterList.getCounterResult("total"));
        assertEquals(3, CounterList.getTotalNumberOfCounterNotification());
        assertEquals(0, CounterList.getCounterResult("nothing"));
    }
}
