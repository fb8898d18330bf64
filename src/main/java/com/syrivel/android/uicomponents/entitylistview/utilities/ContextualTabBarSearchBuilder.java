/*
 * Builds a swipeable set of tabs from an XML node, one tab per child of its "items" element. For
 * each item it runs the item's "tablabel" SQL query, reads the result as a time in seconds, and
 * labels the tab with the localized word for today when that time falls on the current calendar
 * day, or with a formatted short date otherwise. The nested "item" node becomes that tab's content
 * fragment, and the collected fragments go into a pager adapter that the tab strip is then bound
 * to. All work happens in the constructor, and the IViewGroup callbacks other than addTo do
 * nothing.
 */
package com.syrivel.android.uicomponents.entitylistview.utilities;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.syrivel.android.R;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.Calendar;
import java.util.Date;

@SuppressWarnings("ViewConstructor")
public class ContextualTabBarSearchBuilder extends LinearLayout implements IViewGroup<View> {
    /**
     * Scales the query result from seconds to the milliseconds that Date expects, so a result of
     * 60 becomes 60000.
     */
    public static final int TO_MILLISECONDS = 1000;

    private ContextualTabSearchAdapter adapter;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabLayout;

    public ContextualTabBarSearchBuilder(Context context, XMLNode node) {

        super(context);

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.contextual_tab_bar_search_layout, this);

        this.viewPager = rootView.findViewById(R.id.contextualTabBarSearch_viewPager);
        this.tabLayout = rootView.findViewById(R.id.contextualTabBarSearch_tabLayout);

        this.tabLayout.setIndicatorHeight(PageFragmentActivity.convertDpToPixel(context, 6));
        this.tabLayout.setIndicatorColor(EditionPackageResources.Companion.getInstance().getTone6());

        // The cast requires the given context to be a FragmentActivity, since the adapter needs
        // its fragment manager; any other context throws ClassCastException here.
        adapter = new ContextualTabSearchAdapter(((FragmentActivity) context).getSupportFragmentManager());

        // One tab per item, labelled with the date returned by its query
        for (XMLNode xmlNode : node.getUniqueChildNodesByTag("items").getChildNodes()) {

            String query = xmlNode.getUniqueChildNodesByTag("tablabel").getUniqueChildNodesByTag("sql").getContent();
            XMLNode xmlNodeToShowData = xmlNode.getUniqueChildNodesByTag("item");
            long timestamp = SQLiteQueryFactory.buildShowDataQuery(context, query).execForLong() * TO_MILLISECONDS;
            Calendar tabDate = Calendar.getInstance();
            tabDate.setTime(new Date(timestamp));

            Calendar today = Calendar.getInstance();

            String tabLabel;
            // The label is "today" only when year, month and day of month all match in the default
            // time zone, so a time late yesterday still gets a date label even if it is less than
            // 24 hours old.
            if (tabDate.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                    tabDate.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                    tabDate.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
                tabLabel = ResourceUtils.INSTANCE.getLocalizedString("today");
            } else {
                tabLabel = DateFormat.format(context.getString(R.string.date_format_weekdayshort_monthshort_daylong), timestamp).toString();
            }

            adapter.addFragment(TabContentFragment.newInstance(xmlNodeToShowData), tabLabel);
        }

        // The adapter is attached before the tab strip is bound, because the strip reads its tab
        // titles from the pager's adapter.
        this.viewPager.setAdapter(adapter);
        this.tabLayout.setViewPager(viewPager);
    }

    @Override
    public void addTo(IViewGroup viewGroup) {
        viewGroup.add(this);
    }

    @Override
    public void add(View o) {

    }

    @Override
    public void register(ViewGroup viewGroup) {

    }

    @Override
    public void apply(IViewBehavior iViewBehavior, XMLNode xmlNode) {

    }

    @Override
    public void onCompositionComplete() {

    }
}
