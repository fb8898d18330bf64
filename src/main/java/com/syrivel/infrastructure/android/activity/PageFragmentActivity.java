package com.syrivel.infrastructure.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;
import com.syrivel.android.R;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.uicomponents.menu.ActionMenuInflater;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentDrawerActivity;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnEditionResetEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenSlideEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnPageTabSelectedEvent;
import com.syrivel.atouch.infrastructure.appdriver.PageLoadListener;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.common.util.StringUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.android.entities.TabBarAttributes;
import com.syrivel.infrastructure.android.intent.IntentFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.utils.TutorialUtils;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.android.view.fragment.AppDriverFragmentBuilder;
import com.syrivel.infrastructure.android.view.fragment.PageContentFragment;
import com.syrivel.infrastructure.android.view.fragment.PagePageFragmentAdapter;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * The page screen: shows the app-driver page named by the PAGE_KEY extra. The page's fragments
 * (one, or one per entry of its slide view, shown as tabs) are built by AppDriverFragmentBuilder into
 * a pager; its title goes to the bar, its action menu to the action bar. Each opening is recorded in
 * the page history of the application.
 */
public class PageFragmentActivity extends AbstractFragmentDrawerActivity implements PageLoadListener {

    private static final String TABS_PREFERENCES = "page_tabs";

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private PagePageFragmentAdapter pagerAdapter;
    private XMLNode currentPage;
    private boolean pageHasSlideView = false;
    private boolean showOnBoarding = true;

    /**
     * The id of the tab last selected on the page (page id compared ignoring case), "" when none.
     */
    public static String loadTabId(String pageId) {
        return EditionPreferences.INSTANCE.get(TABS_PREFERENCES).getString(pageId.toLowerCase(), "");
    }

    private static void storeTabId(String pageId, String tabId) {
        EditionPreferences.INSTANCE.get(TABS_PREFERENCES).edit().putString(pageId.toLowerCase(), tabId).apply();
    }

    public static int convertDpToPixel(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A framework action bar (DrawerMenu and the page's action menu use it) over an AppCompat
        // theme (the page views need one).
        setTheme(R.style.Theme_SherpaCore_Page);
        super.onCreate(savedInstanceState);

        viewPager = findViewById(R.id.page_view_pager);
        tabLayout = findViewById(R.id.page_tabs);
        pagerAdapter = new PagePageFragmentAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }
        });

        String toastMessage = getIntent().getStringExtra(IntentFactory.TOAST_ENTRY_MESSAGE);
        if (StringUtil.isNotNullAndNotEmpty(toastMessage)) {
            Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();
        }

        new PageLoaderFacade(this).loadPage(getPageId(), this);
    }

    @Override
    protected int getLayout() {
        return R.layout.page_fragment_activity;
    }

    @Override
    public void onPageLoaded(XMLNode xmlNode) {
        loadPage(xmlNode);
    }

    @Override
    public void onPageLoadFail() {
        Timber.e("Unable to load the page %s", getPageId());
        Toaster.newFailedMessage(this, ResourceUtils.INSTANCE.getLocalizedString("smart_action_cannot_be_performed")).show();
        // Back to the screen before; a page already shown here (a new intent) stays.
        if (currentPage == null) {
            finish();
        }
    }

    /**
     * Shows the page: title, fragments (tabs for a slide view), the tab asked by TAB_ID_KEY or else
     * the tab last selected on this page, and the page's action menu.
     */
    protected synchronized void loadPage(XMLNode xmlNode) {
        currentPage = xmlNode;
        setPageTitle(xmlNode.getAttribute("title"));

        pagerAdapter.detachAll();
        new AppDriverFragmentBuilder().withNode(xmlNode).buildFragmentsInto(pagerAdapter);
        PageContentFragment firstFragment = pagerAdapter.getItemAsPageContentFragment(0);
        pageHasSlideView = firstFragment != null && StringUtil.isNotNullAndNotEmpty(firstFragment.getFragmentID());

        tabLayout.setVisibility(pageHasSlideView ? View.VISIBLE : View.GONE);
        if (pageHasSlideView) {
            styleTabs(new TabBarAttributes(xmlNode));
            int position = pagerAdapter.fragmentIndexByID(resolveTabId());
            if (viewPager.getCurrentItem() == position) {
                onTabSelected(position);
            } else {
                viewPager.setCurrentItem(position, false);
            }
        }
        invalidateOptionsMenu();
    }

    private String resolveTabId() {
        String tabId = getIntent().getStringExtra(NavigationIntentFactory.TAB_ID_KEY);
        if (StringUtil.isNullOrEmpty(tabId) || NavigationIntentFactory.INVALID_TAB_ID.equals(tabId)) {
            tabId = loadTabId(getPageId());
        }
        return tabId;
    }

    private void styleTabs(TabBarAttributes attributes) {
        tabLayout.setBackgroundColor(attributes.getBackgroundColor());
        tabLayout.setTabTextColors(attributes.getTextColor(), attributes.getSelectedTextColor());
        tabLayout.setSelectedTabIndicatorColor(attributes.isSelectedTabUnderlineEnabled()
                ? attributes.getDividerOrBorderColor() : attributes.getBackgroundColor());
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(attributes.getSelectedBackgroundColor()));
            background.addState(new int[]{}, new ColorDrawable(attributes.getBackgroundColor()));
            tabLayout.getTabAt(i).view.setBackground(background);
        }
    }

    /**
     * A tab of the slide view is opened: it is remembered for the page, and announced (statistics,
     * side menu).
     */
    private void onTabSelected(int position) {
        PageContentFragment fragment = pagerAdapter.getItemAsPageContentFragment(position);
        if (pageHasSlideView && fragment != null) {
            storeTabId(getPageId(), fragment.getFragmentID());
            BaseEventBus.post(new OnOpenSlideEvent(fragment.getPageID(), getParameterId()));
            BaseEventBus.post(new OnPageTabSelectedEvent());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showOnBoarding = true;
        storePageInHistory(pageHasSlideView);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        new PageLoaderFacade(this).loadPage(getPageId(), this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (currentPage != null) {
            ActionMenuInflater.inflate(this, menu, currentPage);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            sendBroadcast(NavigationIntentFactory.newSmartActionIntent("share/" + getPageId(), this));
            return true;
        }
        if (item.getItemId() == R.id.action_tutorial) {
            TutorialUtils.openTutorial(this, currentPage);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by the page fragments once a built page view is in place.
     */
    public void afterViewAddedToFragment(IView<View> view) {
    }

    public boolean isShowOnBoarding() {
        return showOnBoarding;
    }

    /**
     * False keeps the onboarding from showing when the app comes back to the foreground to this
     * screen (e.g. from a file picker); it is true again once the screen is resumed.
     */
    public void setShowOnBoarding(boolean showOnBoarding) {
        this.showOnBoarding = showOnBoarding;
    }

    /**
     * Whether each page fragment, in tab order, is to be rebuilt on its next load.
     */
    public ArrayList<Boolean> getReloadContent() {
        ArrayList<Boolean> reloadContent = new ArrayList<>();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            reloadContent.add(pagerAdapter.getItemAsPageContentFragment(i).isShouldReloadPage());
        }
        return reloadContent;
    }

    public void resetReloadContent() {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            pagerAdapter.getItemAsPageContentFragment(i).setShouldReloadPage(false);
        }
    }

    /**
     * Gives back reload flags taken with getReloadContent, deferred by one load of each fragment.
     */
    public void notifyPostponeReloadContent(ArrayList<Boolean> reloadContent) {
        for (int i = 0; i < reloadContent.size() && i < pagerAdapter.getCount(); i++) {
            pagerAdapter.getItemAsPageContentFragment(i).setShouldPostponeReloadPage(reloadContent.get(i));
        }
    }

    @Subscribe
    public void onEditionResetEvent(OnEditionResetEvent event) {
        finish();
    }
}
