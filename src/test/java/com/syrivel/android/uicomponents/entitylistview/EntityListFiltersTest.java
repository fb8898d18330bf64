/*
 * Opens the "exhibitors" page before each test and keeps its Activity and list, which every check
 * then reads. openFilters, tap and press drive the filter dialog: the button opens it, its rows
 * are built and clicked through the FilterListAdapter, and its buttons are pressed with the looper
 * idled afterwards, so the list has reloaded before its item count is asserted. The first two
 * tests apply, clear and cancel filters and compare row counts; the last builds ListFilterCategory
 * and ListFilterToggle directly and checks the SQL text that query() returns.
 */
package com.syrivel.android.uicomponents.entitylistview;

import static com.syrivel.android.uicomponents.entitylistview.EntityListPagesTest.listOf;
import static com.syrivel.android.uicomponents.entitylistview.EntityListPagesTest.row;
import static com.syrivel.android.uicomponents.entitylistview.EntityListPagesTest.text;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.app;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.show;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.startApp;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.stopApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.entitylistview.filter.FilterListAdapter;
import com.syrivel.android.uicomponents.entitylistview.filter.ListFilterCategory;
import com.syrivel.android.uicomponents.entitylistview.filter.ListFilterToggle;
import com.syrivel.android.uicomponents.entitylistview.items.Category;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The filter button of the exhibitor list opens the filters of exhibitorfilter.filter
 * (a separator, two category lists, two toggles); applying them narrows the list through their SQL
 * fragments, clearing restores it. Then the rules of the fragments themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class EntityListFiltersTest {

    /**
     * Group positions in the dialog's FilterListAdapter; the first test asserts five groups, and
     * group 0 is not used here.
     */
    private static final int SECTORS = 1;
    private static final int PROFILE = 2;
    private static final int FEATURED = 3;

    private Activity page;
    private RecyclerView list;

    @Before
    public void openTheExhibitors() {
        startApp();
        page = show(NavigationIntentFactory.buildGoToPageIntent(app(), "exhibitors"));
        list = listOf(page);
    }

    @After
    public void stopTheApp() throws Exception {
        stopApp();
    }

    /**
     * The visibility check makes a hidden filter button fail here rather than later as a missing
     * dialog; after the click and idle, the dialog is the most recent one Robolectric saw shown.
     */
    private AlertDialog openFilters() {
        View button = page.findViewById(R.id.recyclerview_search_filter);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        AndroidHost.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Looked up from the dialog each time, so a newly opened dialog yields its own adapter.
     */
    private static FilterListAdapter filtersOf(AlertDialog dialog) {
        return (FilterListAdapter) ((ExpandableListView) dialog.findViewById(R.id.filterExpandableListView)).getExpandableListAdapter();
    }

    /** Taps a row of the filter dialog. */
    private static void tap(AlertDialog dialog, int group, int child) {
        // getChildView is called with no view to reuse, so a new row is built and bound for that
        // group and child; clicking that built row is what changes the selection, as the featured
        // checkbox check in the first test shows.
        ExpandableListView view = dialog.findViewById(R.id.filterExpandableListView);
        filtersOf(dialog).getChildView(group, child, false, null, view).performClick();
    }

    private void press(AlertDialog dialog, int button) {
        // Idling after the click lets the list reload from the chosen filters before the caller
        // counts rows.
        dialog.getButton(button).performClick();
        AndroidHost.idle();
    }

    @Test
    public void filtersNarrowTheListAndClearingRestoresIt() {
        AlertDialog dialog = openFilters();
        FilterListAdapter filters = filtersOf(dialog);
        assertEquals(5, filters.getGroupCount());
        assertEquals(6, filters.getChildrenCount(SECTORS));
        // Children 1 and 3 of the sectors group together give 36 rows, more than the 24 that child
        // 1 gives alone in the cancelling test, since choices within one category are joined with
        // "or".
        tap(dialog, SECTORS, 1);
        tap(dialog, SECTORS, 3);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // Food or Energy.
        assertEquals(36, list.getAdapter().getItemCount());

        dialog = openFilters();
        tap(dialog, PROFILE, 0);
        // The featured row is kept in a variable so its checkbox can be read after the click on
        // the same view.
        View featured = filtersOf(dialog).getChildView(FEATURED, 0, false, null, dialog.findViewById(R.id.filterExpandableListView));
        featured.performClick();
        assertTrue(((CheckBox) featured.findViewById(R.id.filterExpandedListCheckBox)).isChecked());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // No food or energy exhibitor is featured: nothing is left but the no-data text.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.recyclerview_no_data).getVisibility());

        // The neutral button clears the choices but leaves the dialog open, as isShowing asserts;
        // the positive button then applies the cleared state and the list is back to its first 50
        // rows.
        dialog = openFilters();
        press(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(dialog.isShowing());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(50, list.getAdapter().getItemCount());
        assertEquals("Acme Analytics", text(row(list, 0), R.id.db_name));
    }

    @Test
    public void cancellingKeepsTheAppliedFilters() {
        AlertDialog dialog = openFilters();
        tap(dialog, SECTORS, 1);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(24, list.getAdapter().getItemCount());

        dialog = openFilters();
        tap(dialog, PROFILE, 0);
        press(dialog, AlertDialog.BUTTON_NEGATIVE);

        assertEquals(24, list.getAdapter().getItemCount());
        // getListFilter is indexed like the groups, so the entry at PROFILE is cast to the
        // category filter.
        ListFilterCategory profile = (ListFilterCategory) filtersOf(openFilters()).getListFilter().get(PROFILE);
        assertTrue(profile.getSelectedCategories().isEmpty());
    }

    @Test
    public void fragmentsQuoteTheIdsAndJoinAChoiceWithOr() {
        // The second argument holds the fragment with a :where placeholder; with nothing selected,
        // query() returns an empty string, adding no condition at all.
        ListFilterCategory sectors = new ListFilterCategory("Sector", "e.id IN (SELECT ec.exhibitor_id FROM exhibitor_category ec JOIN category c ON c.id = ec.category_id WHERE :where)", "");
        assertEquals("", sectors.query());

        // Worked example: ids "food" and "o'b" become c.id = 'food' or c.id = 'o''b' in place of
        // :where, the single quote doubled, and the whole fragment is prefixed with " AND ".
        sectors.getSelectedCategories().addAll(Arrays.asList(category("food"), category("o'b")));
        assertEquals(" AND e.id IN (SELECT ec.exhibitor_id FROM exhibitor_category ec JOIN category c ON c.id = ec.category_id WHERE c.id = 'food' or c.id = 'o''b')",
                sectors.query());

        // A toggle adds its fragment, prefixed with " AND ", only while it is on.
        ListFilterToggle featured = new ListFilterToggle("Featured", "e.featured = 1", "");
        assertEquals("", featured.query());
        featured.setOn(true);
        assertEquals(" AND e.featured = 1", featured.query());
    }

    /**
     * Builds a one-row cursor with columns id and name, both set to the id, and moves to that row
     * before Category's constructor reads it.
     */
    private static Category category(String id) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"id", "name"});
        cursor.addRow(new Object[]{id, id});
        cursor.moveToFirst();
        return new Category(cursor);
    }
}
