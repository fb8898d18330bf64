/*
 * Starts the app before each test and stops it after, then shows list pages of the sample edition
 * through PageScreens.show with navigation intents. Rows are read by binding them into new view
 * holders rather than from the laid-out list, and a tap's result is read as the last broadcast
 * intent, which is then shown to reach the detail page. listOf, row, text, scrollDownFrom and
 * waitForRows are package-level so the day tab and filter tests reuse them. The tests cover row
 * text, visibility and colour, a recycled holder's state, paging on scroll, and the layout of each
 * kind.
 */
package com.syrivel.android.uicomponents.entitylistview;

import static com.syrivel.infrastructure.android.appdriver.PageScreens.app;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.find;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.show;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.startApp;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.stopApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.entitylistview.utilities.RecyclerViewBuilder;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.template.TemplateWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each entity list page of the sample edition shows its rows from the show database, 50 a
 * page and the next on scroll, with the row layout of its kind, and opens the entity's page on tap.
 */
@RunWith(RobolectricTestRunner.class)
public class EntityListPagesTest {

    @Before
    public void startTheApp() {
        startApp();
    }

    @After
    public void stopTheApp() throws Exception {
        stopApp();
    }

    /**
     * Takes the first RecyclerViewBuilder on the page and its inner list; a page with several
     * builders is read through the first only.
     */
    static RecyclerView listOf(Activity page) {
        return find(page, RecyclerViewBuilder.class).get(0).findViewById(R.id.recyclerview_list);
    }

    /** The row at that position, as the list binds it. */
    static View row(RecyclerView list, int position) {
        // Each call creates a new holder of the position's view type and binds it, so the returned
        // view is not attached to the list and is not one the list is showing.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent lastBroadcast() {
        // Fails with an index error if no broadcast has been sent yet.
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void exhibitorsShowTheirRowsAndOpenTheirPage() {
        Activity page = show(NavigationIntentFactory.buildGoToPageIntent(app(), "exhibitors"));
        RecyclerView list = listOf(page);

        assertEquals(50, list.getAdapter().getItemCount());
        View featured = row(list, 0);
        assertEquals("Acme Analytics", text(featured, R.id.db_name));
        assertEquals("101, 107, 201", text(featured, R.id.db_booth));
        assertEquals("Hall 1", text(featured, R.id.db_exhibithall));
        assertEquals(View.VISIBLE, featured.findViewById(R.id.start_bar_view).getVisibility());
        // The cast requires the start bar's background to be a plain colour drawable.
        assertEquals(0xFFFB8C00, ((ColorDrawable) featured.findViewById(R.id.start_bar_view).getBackground()).getColor());
        View withoutBooth = row(list, 4);
        assertEquals("Acme Energy", text(withoutBooth, R.id.db_name));
        assertEquals("No booth", text(withoutBooth, R.id.db_booth));
        assertEquals(View.GONE, withoutBooth.findViewById(R.id.booth_locate_image).getVisibility());
        // Start-ups (every third exhibitor) carry flag 1.
        assertEquals(View.VISIBLE, row(list, 5).findViewById(R.id.db_flag_1).getVisibility());
        assertEquals(View.GONE, withoutBooth.findViewById(R.id.db_flag_1).getVisibility());

        // Exhibitor 2 (Acme Bakery) buys no full-page ad, so its page shows at once.
        row(list, 1).performClick();
        // The extras carry the target page and the id of the exhibitor in row 1.
        Intent goTo = lastBroadcast();
        assertEquals("exhibitorDetail", goTo.getStringExtra(NavigationIntentFactory.PAGE_KEY));
        assertEquals("2", goTo.getStringExtra("targetParameterValue"));
        assertEquals("exhibitor", goTo.getStringExtra("DATA_TYPE_KEY"));
        Activity detail = show(goTo);
        // The detail card is read from the last loadDataWithBaseURL call on the page's first
        // TemplateWebView, through its Robolectric shadow.
        String card = shadowOf(find(detail, TemplateWebView.class).get(0)).getLastLoadDataWithBaseURL().data;
        assertTrue(card.contains("Acme Bakery"));
        assertTrue(card.contains("Booth 202, Hall 2"));
    }

    @Test
    public void aRowWithoutBoothDropsTheBoothColourOfTheFeaturedRowBefore() {
        RecyclerView list = listOf(show(NavigationIntentFactory.buildGoToPageIntent(app(), "exhibitors")));
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));

        // Binding row 0 and then row 4 into the same holder mimics recycling: the booth colour
        // that the featured row set must be cleared, leaving no background.
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 4);

        assertEquals("No booth", text(holder.itemView, R.id.db_booth));
        assertNull(holder.itemView.findViewById(R.id.db_booth).getBackground());
    }

    @Test
    public void theNextPageComesOnScroll() throws InterruptedException {
        Activity page = show(NavigationIntentFactory.buildGoToPageIntent(app(), "exhibitors"));
        RecyclerView list = listOf(page);

        // Each round scrolls from 12 rows before the current end: from row 38 until 100 rows are
        // loaded, then from row 88 until 120.
        for (int expected : new int[]{100, 120}) {
            scrollDownFrom(list, list.getAdapter().getItemCount() - 12);
            waitForRows(list, expected);
        }
        // A further scroll near the end loads nothing, so the count stays at 120; 120 distinct
        // names then show that no page repeats a row.
        scrollDownFrom(list, 110);
        AndroidHost.idle();

        assertEquals(120, list.getAdapter().getItemCount());
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 120; i++) {
            names.add(text(row(list, i), R.id.db_name));
        }
        assertEquals(120, names.size());
    }

    /** Shows the rows from that position, then scrolls down a little, as a finger would. */
    static void scrollDownFrom(RecyclerView list, int position) {
        // scrollToPosition alone only records the target; measuring and laying out at 480 by 800
        // pixels places the rows there, and the 20-pixel scrollBy then runs the list's scroll
        // callbacks as a finger would.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.scrollBy(0, 20);
    }

    static void waitForRows(RecyclerView list, int rows) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart (about 5 seconds), idling the main looper each time
        // so results posted to it reach the adapter; the final assertion makes a timeout fail with
        // the expected and actual counts.
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() != rows; i++) {
            Thread.sleep(20);
            AndroidHost.idle();
        }
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    @Test
    public void eachKindHasItsRow() {
        View speaker = row(listOf(show(NavigationIntentFactory.buildGoToPageIntent(app(), "speakers"))), 0);
        assertEquals("Bernard, Ada", text(speaker, R.id.db_name));
        assertEquals("Engineer", text(speaker, R.id.db_jobtitle));
        assertEquals("Alpine Analytics", text(speaker, R.id.db_employername));

        View deal = row(listOf(show(NavigationIntentFactory.buildGoToPageIntent(app(), "deals"))), 0);
        assertEquals("20% off the show price", text(deal, R.id.db_name));
        assertEquals("Blue Analytics", text(deal, R.id.db_exhibitor));

        RecyclerView news = listOf(show(NavigationIntentFactory.buildGoToPageIntent(app(), "articles")));
        assertEquals(8, news.getAdapter().getItemCount());
        View article = row(news, 0);
        assertEquals("Doors open at 9:00", text(article, R.id.db_name));
        assertEquals("Demo Expo team", text(article, R.id.db_authorName));

        RecyclerView days = listOf(show(NavigationIntentFactory.buildGoToPageIntent(app(), "days")));
        View firstDay = row(days, 0);
        assertEquals("Saturday, June 1", text(firstDay, R.id.db_title));
        // Tapping a day row broadcasts the sessionsOfDay intent, and showing it yields that day's
        // two sessions.
        firstDay.performClick();
        Intent goTo = lastBroadcast();
        assertEquals("sessionsOfDay", goTo.getStringExtra(NavigationIntentFactory.PAGE_KEY));
        RecyclerView sessions = listOf(show(goTo));
        assertEquals(2, sessions.getAdapter().getItemCount());
        View paid = row(sessions, 1);
        assertEquals("Hands-on workshop", text(paid, R.id.db_name));
        assertEquals("09:30 - 11:00", text(paid, R.id.db_eventtime));
        assertEquals("Room A", text(paid, R.id.db_location));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.db_free).getVisibility());
        assertEquals(View.GONE, row(sessions, 0).findViewById(R.id.db_free).getVisibility());
    }
}
