/*
 * Turns each kind of XML-described screen element into an Android view object, implementing the
 * domain IViewProvider for View. Most builders pass the stored activity context and the node to
 * one concrete view class. buildItems ignores both. The change route, location search, search bar
 * and promo text banner kinds fall back to buildUnknownView. That fallback turns nodes whose
 * targetRef looks like a search result menu into search result items, and otherwise returns the
 * shared UNKNOWN_VIEW. The activity is the provider's only state, and every view built by one
 * instance receives it.
 */
package com.syrivel.infrastructure.android.appdriver;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.syrivel.android.uicomponents.entitylistview.utilities.ContextualTabBarSearchBuilder;
import com.syrivel.android.uicomponents.entitylistview.utilities.DataGeolocationListView;
import com.syrivel.android.uicomponents.entitylistview.utilities.LeaderBoardView;
import com.syrivel.android.uicomponents.entitylistview.utilities.RecyclerViewBuilder;
import com.syrivel.domain.appdriver.IViewProvider;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.view.FeedReaderView;
import com.syrivel.infrastructure.android.view.GridBadgeCellView;
import com.syrivel.infrastructure.android.view.GridCellView;
import com.syrivel.infrastructure.android.view.GridView;
import com.syrivel.infrastructure.android.view.InternalWebView;
import com.syrivel.infrastructure.android.view.ItemsGroup;
import com.syrivel.infrastructure.android.view.LoginBarView;
import com.syrivel.infrastructure.android.view.MyScoreView;
import com.syrivel.infrastructure.android.view.PageView;
import com.syrivel.infrastructure.android.view.ScrollView;
import com.syrivel.infrastructure.android.view.WebViewItem;
import com.syrivel.infrastructure.android.view.favoritetoolbar.FavoriteToolBarView;
import com.syrivel.infrastructure.android.view.list.CustomListView;
import com.syrivel.infrastructure.android.view.list.ListItemView;
import com.syrivel.infrastructure.android.view.map.AppDriverMapView;
import com.syrivel.infrastructure.android.view.search.SearchViewItem;
import com.syrivel.infrastructure.android.view.template.TemplateWebView;
import com.syrivel.infrastructure.plist.XMLNode;

public class AndroidViewProvider implements IViewProvider<View> {

    /**
     * Stored as a plain Context; getContext hands back this same activity.
     */
    private Context context;

    public AndroidViewProvider(Activity activity) {
        this.context = activity;
    }

    @Override
    public IViewGroup<View> buildPage(XMLNode node) {
        return new PageView(context, node);
    }

    @Override
    public IViewGroup<View> buildItems(XMLNode node) {
        // Neither the node nor the context is used; the group is built empty.
        return new ItemsGroup();
    }

    @Override
    public IView<View> buildFavoriteToolbarView(XMLNode node) {
        return new FavoriteToolBarView(context, node);
    }

    @Override
    public IView<View> buildDataListView(XMLNode node) {
        return new RecyclerViewBuilder(context, node);
    }

    @Override
    public IView<View> buildContextualTabBarSearch(XMLNode node) {
        return new ContextualTabBarSearchBuilder(context, node);
    }

    @Override
    public IView<View> buildLeaderBoardView(XMLNode node) {
        return new LeaderBoardView(context, node);
    }

    @Override
    public IView<View> buildChangeRouteView(XMLNode node) {
        // No dedicated view exists for this kind, so the node goes through the targetRef check in
        // buildUnknownView.
        return buildUnknownView(node);
    }

    @Override
    public IView<View> buildDataGeolocationListView(XMLNode node) {
        return new DataGeolocationListView(context, node);
    }

    @Override
    public IView<View> buildFeedReaderView(XMLNode node) {
        return new FeedReaderView(context, node);
    }

    @Override
    public IView<View> buildGridCellView(XMLNode node) {

        // Only the presence of badgeURL is checked; any value, even an empty one, selects the
        // badge variant.
        if (node.hasAttribute("badgeURL")) {
            return new GridBadgeCellView(context, node);
        }
        return new GridCellView(context, node);
    }

    @Override
    public IViewGroup<View> buildGridView(XMLNode node) {
        return new GridView(context, node);
    }

    @Override
    public IView<View> buildImageView(XMLNode node) {
        // Image nodes and text nodes both build a ListItemView, so a change to that class affects
        // both kinds.
        return new ListItemView(context, node);
    }

    @Override
    public IViewGroup<View> buildListView(XMLNode node) {
        return new CustomListView(context, node);
    }

    @Override
    public IView<View> buildLocationSearchView(XMLNode node) {
        // Falls back like buildChangeRouteView; only a search-result targetRef yields a real view.
        return buildUnknownView(node);
    }

    @Override
    public IView<View> buildLoginBarView(XMLNode node) {
        return new LoginBarView(context, node);
    }

    @Override
    public IView<View> buildMyScoreView(XMLNode node) {
        return new MyScoreView(context, node);
    }

    @Override
    public IViewGroup<View> buildScrollView(XMLNode node) {
        return new ScrollView(context, node);
    }

    @Override
    public IViewGroup<View> buildSearchResultView(XMLNode node) {
        // Search results reuse the same list class as buildListView.
        return new CustomListView(context, node);
    }

    @Override
    public IView<View> buildSearchBarView(XMLNode node) {
        // Search bars also take the unknown-view fallback.
        return buildUnknownView(node);
    }

    @Override
    public IView<View> buildTemplateView(XMLNode node) {
        return new TemplateWebView(context, node);
    }

    @Override
    public IView<View> buildInternalWebview(XMLNode node) {
        return new InternalWebView(context, node);
    }

    @Override
    public IView<View> buildTextView(XMLNode node) {
        return new ListItemView(context, node);
    }

    @Override
    public IView<View> buildWebViewItem(XMLNode node) {
        return new WebViewItem(context, node);
    }

    @Override
    public IView<View> buildMapView(XMLNode node) {
        return new AppDriverMapView(context, node);
    }

    @Override
    public IView<View> buildPromoTextBannerView(XMLNode node) {
        // Promo text banners take the same fallback.
        return buildUnknownView(node);
    }

    @Override
    public IView<View> buildUnknownView(XMLNode node) {

        String targetRef = node.getAttribute("targetRef");
        // Both ends must match: "searchResultMenu" and "searchResultsMenu" qualify, while
        // "searchResult" or a missing attribute do not.
        if (targetRef != null && targetRef.startsWith("searchResult") && targetRef.endsWith("Menu")) {
            return buildSearchResultItemView(node);
        }

        // The same UNKNOWN_VIEW object is returned for every unmatched node, so callers must not
        // treat it as a fresh instance.
        return UNKNOWN_VIEW;
    }

    private IView<View> buildSearchResultItemView(XMLNode node) {
        return new SearchViewItem(context, node);
    }

    @Override
    public Context getContext(){
        return context;
    }
}
