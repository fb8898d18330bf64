/*
 * A list row that shows an icon and a label for one search category described by an XML node. The
 * constructor inflates the row layout, loads the icon through Glide and keeps the label, query
 * name and target page. Once the search term has been injected, onInjectionDone counts matching
 * rows and shows that count in the title. A click broadcasts a go-to-page intent that carries the
 * search pattern. apply and register do nothing.
 */
package com.syrivel.infrastructure.android.view.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;
import com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraString;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

public class SearchViewItem extends LinearLayout implements IView<View>,
        IntentExtrasReceiver {

    /**
     * Set from the "query" intent extra before onInjectionDone runs. It holds the user's search
     * term, not the query name held in the query field.
     */
    @InjectIntentExtraString("query")
    private String searchQuery;

    private String label;
    private String query;
    private String targetRef;

    public SearchViewItem(final Context context, final XMLNode element) {
        super(context);

        // The row layout is inflated straight into this LinearLayout, which is why findViewById on
        // this view finds the icon and title.
        LayoutInflater.from(context).inflate(R.layout.searchresultview_item,
                this);

        // Lets the pressed and focused states of the children drive this view's state, and with it
        // the action_bar_item background.
        addStatesFromChildren();

        setOrientation(LinearLayout.HORIZONTAL);
        // AbsListView.LayoutParams are used so the row can be returned as a list view item: full
        // width, height set by its content.
        ViewGroup.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        // The icon file is looked up under the resolution-specific folder, for example resolution
        // path plus the "icon" attribute.
        String fileName = FileUtil.concatFileName(ResourceUtils.INSTANCE.getResolutionPathWithTrailingSlash(),
                element.getAttribute("icon"));

        Glide.with(context)
                .load(SherpaFileUtils.getReleasedFilePath(context, fileName))
                .into((ImageView) findViewById(R.id.listview_item_icon));

        label = element.getAttribute("label");
        // The "count" attribute names the data query that buildShowDataQuery runs to count search
        // hits.
        query = element.getAttribute("count");
        targetRef = element.getAttribute("targetRef");
        setBackgroundResource(R.drawable.action_bar_item);
        setOnClickListener(v -> onSearchSelected());
    }

    @Override
    public void apply(IViewBehavior<View> viewBehavior, XMLNode element) {
    }

    @Override
    public void onInjectionDone() {
        // The search term is wrapped in % for a SQL LIKE substring match bound to :search, for
        // example "art" becomes "%art%".
        long count = SQLiteQueryFactory
                .buildShowDataQuery(getContext(), query)
                .addStringParam(":search", "%" + searchQuery + "%")
                .execForLong();

        String displayLabel;
        // A positive count is formatted into the localized search_item_label pattern with the
        // label and the count. A count of zero shows the bare label.
        if (count > 0) {
            displayLabel = String.format(ResourceUtils.INSTANCE.getLocalizedString("search_item_label"), label, count);
        }
        else {
            displayLabel = label;
        }

        TextView tv = (TextView) findViewById(R.id.listview_item_title);
        tv.setText(displayLabel);
    }

    @Override
    public void addTo(IViewGroup<View> parentView) {
        parentView.add(this);
    }

    public void onSearchSelected() {
        Intent intent = NavigationIntentFactory.buildGoToPageIntent(getContext(), targetRef);
        // The target page gets the same %term% pattern under the parameter name "search", so it
        // can filter the same way the count did.
        intent.putExtra("targetParameterName", "search");
        intent.putExtra("targetParameterValue",
                "%" + searchQuery + "%");
        intent.putExtra("com.syrivel.intent.STICKY", true);

        getContext().sendBroadcast(intent);
    }

    @Override
    public void register(ViewGroup parent) {
    }
}
