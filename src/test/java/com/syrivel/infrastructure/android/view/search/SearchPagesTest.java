package com.syrivel.infrastructure.android.view.search;

import static com.syrivel.infrastructure.android.appdriver.PageScreens.app;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.find;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.show;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.startApp;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.stopApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.entitylistview.utilities.RecyclerViewBuilder;
import com.syrivel.infrastructure.android.activity.SearchActivity;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The search result page (searchresultmenu.page, shown by SearchActivity with the searched
 * text) counts the matches of each kind; a kind opens its result list. Then the search rules: an
 * empty text matches everything, the text is matched as text (quotes included), never as SQL.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPagesTest {

    @Before
    public void startTheApp() {
        startApp();
    }

    @After
    public void stopTheApp() throws Exception {
        stopApp();
    }

    private static Activity search(String query) {
        Activity page = show(NavigationIntentFactory.buildGoToPageIntent(app(), "searchResultMenu").putExtra("query", query));
        assertTrue(page instanceof SearchActivity);
        return page;
    }

    private static List<String> labels(Activity page) {
        List<String> labels = new ArrayList<>();
        for (SearchViewItem item : find(page, SearchViewItem.class)) {
            labels.add(((TextView) item.findViewById(R.id.listview_item_title)).getText().toString());
        }
        return labels;
    }

    /** Taps the kind's row; returns the result list it opens. */
    private static RecyclerView open(Activity page, int kind) {
        find(page, SearchViewItem.class).get(kind).performClick();
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        Intent goTo = sent.get(sent.size() - 1);
        assertEquals("search", goTo.getStringExtra("targetParameterName"));
        return find(show(goTo), RecyclerViewBuilder.class).get(0).findViewById(R.id.recyclerview_list);
    }

    @Test
    public void theSearchPageCountsEachKindAndOpensItsResults() {
        Activity page = search("acme");

        assertEquals(List.of("Exhibitors (10)", "Sessions", "Speakers"), labels(page));
        RecyclerView exhibitors = open(page, 0);
        assertEquals(10, exhibitors.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyTextMatchesEverything() {
        Activity page = search("");

        assertEquals(List.of("Exhibitors (120)", "Sessions (15)", "Speakers (60)"), labels(page));
        assertEquals(15, open(page, 1).getAdapter().getItemCount());
    }

    @Test
    public void theTextIsMatchedAsTextNotAsSql() {
        // Read as SQL, the text would make the result list "name LIKE "%x" OR e.name LIKE "%"" (every
        // exhibitor); its quotes stay part of the text, which no exhibitor has.
        Activity page = search("x\" OR e.name LIKE \"");

        assertEquals(List.of("Exhibitors", "Sessions", "Speakers"), labels(page));
        assertEquals(0, open(page, 0).getAdapter().getItemCount());
    }
}
