/*
 * Opens PageFragmentActivity pages of the bundled sample edition, which setUp copies into the
 * files folder and opens through ContainerCore before each test. Each page is built with open, and
 * the tests read its tab bar and view pager. They also read the state the activity leaves behind:
 * the tab id remembered per page, the current page id on ATouchApplication and the
 * pageHasSlideView flag.
 */
package com.syrivel.infrastructure.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * A page with a slide view opens on the tab its intent asks for, remembers it for the page, and is
 * recorded in the page history as a page of tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class PageFragmentActivityTabsTest {

    /**
     * Application context from setUp, used to build each page intent.
     */
    private Context context;

    @Before
    public void openTheSampleEdition() throws Exception {
        context = RuntimeEnvironment.getApplication();
        File packages = new File(context.getFilesDir(), "packages/demo/main");
        packages.mkdirs();
        try (InputStream zip = context.getAssets().open("packages/demo/main/demo-main-1.zip")) {
            Files.copy(zip, new File(packages, "demo-main-1.zip").toPath());
        }
        ContainerCore.INSTANCE.initEdition(context, new ContainerEdition("demo", "main"));
    }

    @Test
    public void aPageOfTabsOpensOnTheAskedTabThenOnTheLastOneShown() {
        // Asking for tab template selects pager item 1 of the two tabs. The choice is stored under
        // the page id in lower case, slidesdemo.
        Activity page = open(new Intent(context, PageFragmentActivity.class)
                .putExtra("PAGE_KEY", "slidesDemo").putExtra("TAB_ID_KEY", "template"));
        TabLayout tabs = page.findViewById(R.id.page_tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(2, tabs.getTabCount());
        assertEquals(1, ((ViewPager) page.findViewById(R.id.page_view_pager)).getCurrentItem());
        assertEquals("template", PageFragmentActivity.loadTabId("slidesdemo"));
        assertEquals("slidesDemo", ATouchApplication.getInstance(context).getCurrentPageId());
        assertTrue(ATouchApplication.pageHasSlideView);

        // Opened again without TAB_ID_KEY, the page must come back on item 1, the tab stored by
        // the first opening.
        Activity again = open(new Intent(context, PageFragmentActivity.class).putExtra("PAGE_KEY", "slidesDemo"));
        assertEquals(1, ((ViewPager) again.findViewById(R.id.page_view_pager)).getCurrentItem());
    }

    @Test
    public void aPageWithoutSlideViewHasNoTabs() {
        // The home page has no slide view, so its tab bar is gone and its pager holds a single
        // page.
        Activity page = open(new Intent(context, PageFragmentActivity.class).putExtra("PAGE_KEY", "home"));
        assertEquals(View.GONE, page.findViewById(R.id.page_tabs).getVisibility());
        assertEquals(1, ((ViewPager) page.findViewById(R.id.page_view_pager)).getAdapter().getCount());
    }

    @Test
    public void aTabWhoseViewIsRebuiltShowsItsPageAgain() {
        FragmentActivity page = (FragmentActivity) open(new Intent(context, PageFragmentActivity.class)
                .putExtra("PAGE_KEY", "slidesDemo"));
        Fragment tab = ((FragmentStatePagerAdapter) ((ViewPager) page.findViewById(R.id.page_view_pager))
                .getAdapter()).getItem(0);

        // Detaching and then attaching, each committed at once, tears down the fragment's view and
        // builds it again. The rebuilt view must still contain the page container.
        page.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        page.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();

        assertNotNull(tab.getView().findViewById(R.id.iview_page_container));
    }

    /**
     * setup() drives the activity to resumed and visible, so its views exist before the caller
     * reads them.
     */
    private Activity open(Intent intent) {
        return Robolectric.buildActivity(PageFragmentActivity.class, intent).setup().get();
    }
}
