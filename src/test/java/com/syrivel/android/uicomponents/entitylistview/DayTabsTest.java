/*
 * Opens the "sessions" page through PageScreens, reads the tab labels from the
 * PagerSlidingTabStrip inside the page's first ContextualTabBarSearchBuilder, then checks the
 * sessions of the first and third day through the ViewPager's adapter. sessionsOfTab is the bridge
 * from a tab position to that tab's RecyclerView, and the row and text helpers come from
 * EntityListPagesTest. The app started in the test is stopped after it, so each test begins from
 * startApp.
 */
package com.syrivel.android.uicomponents.entitylistview;

import static com.syrivel.android.uicomponents.entitylistview.EntityListPagesTest.row;
import static com.syrivel.android.uicomponents.entitylistview.EntityListPagesTest.text;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.app;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.find;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.show;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.startApp;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.stopApp;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.syrivel.android.R;
import com.syrivel.android.uicomponents.entitylistview.utilities.ContextualTabBarSearchBuilder;
import com.syrivel.android.uicomponents.entitylistview.utilities.RecyclerViewBuilder;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The sessions page has one tab per show day, labelled with the day its query gives, each
 * showing that day's sessions; the lists scroll fast with a thumb.
 */
@RunWith(RobolectricTestRunner.class)
public class DayTabsTest {

    /**
     * Asks the FragmentPagerAdapter for the fragment at that position and searches its view for
     * the first RecyclerViewBuilder; requireView throws if that fragment has no view yet, so the
     * third day is read only after its tab has been clicked and the looper idled.
     */
    private static RecyclerView sessionsOfTab(ViewPager pager, int tab) {
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        return find(fragment.requireView(), RecyclerViewBuilder.class).get(0).findViewById(R.id.recyclerview_list);
    }

    @After
    public void stopTheApp() throws Exception {
        stopApp();
    }

    @Test
    public void oneTabPerDayWithItsSessions() {
        startApp();
        Activity page = show(NavigationIntentFactory.buildGoToPageIntent(app(), "sessions"));
        ContextualTabBarSearchBuilder tabs = find(page, ContextualTabBarSearchBuilder.class).get(0);
        // Every TextView inside the strip is taken as one tab label, in view order, so any other
        // TextView added to the strip would change the label list.
        List<TextView> tabTexts = find(find(tabs, PagerSlidingTabStrip.class).get(0), TextView.class);
        List<String> labels = new ArrayList<>();
        for (TextView tab : tabTexts) {
            labels.add(tab.getText().toString());
        }
        assertEquals(List.of("Sat, Jun 1", "Sun, Jun 2", "Mon, Jun 3"), labels);

        ViewPager pager = tabs.findViewById(R.id.contextualTabBarSearch_viewPager);
        RecyclerView firstDay = sessionsOfTab(pager, 0);
        assertEquals(2, firstDay.getAdapter().getItemCount());
        assertEquals("Opening keynote", text(row(firstDay, 0), R.id.db_name));

        // Clicking the third label switches the pager; idling the main looper lets that switch run
        // before getCurrentItem is read.
        tabTexts.get(2).performClick();
        AndroidHost.idle();
        assertEquals(2, pager.getCurrentItem());
        RecyclerView thirdDay = sessionsOfTab(pager, 2);
        assertEquals(12, thirdDay.getAdapter().getItemCount());
        assertEquals("Talk 1: Technology", text(row(thirdDay, 0), R.id.db_name));
        // The fast-scroll thumb is expected as the list's first item decoration.
        assertEquals("FastScroller", thirdDay.getItemDecorationAt(0).getClass().getSimpleName());
    }
}
