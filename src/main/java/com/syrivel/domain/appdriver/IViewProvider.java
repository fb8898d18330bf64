/*
 * Declares one build method per page item kind, and each turns an XMLNode into a view over the
 * platform type V. The page, the items, grids, lists, scroll views and search results hold other
 * items, so they return IViewGroup; the other kinds return IView. UNKNOWN_VIEW is a single IView
 * constant that every caller shares. getContext gives implementations the Android Context.
 */
package com.syrivel.domain.appdriver;

import android.content.Context;
import android.view.ViewGroup;

import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Builds the platform view of each kind of page item.
 */
public interface IViewProvider<V> {

    /**
     * The view of a node no kind matches: it shows nothing.
     */
    IView UNKNOWN_VIEW = new IView() {
        // Adding it to a parent does nothing, so an item that matches no kind takes no place in
        // the layout.
        @Override
        public void addTo(IViewGroup parentView) {
        }

        // Every behaviour is ignored, so the attributes on an unmatched node have no effect.
        @Override
        public void apply(IViewBehavior behavior, XMLNode node) {
        }

        @Override
        public void register(ViewGroup viewGroup) {
        }
    };

    IViewGroup<V> buildPage(XMLNode node);

    IViewGroup<V> buildItems(XMLNode node);

    IView<V> buildFavoriteToolbarView(XMLNode node);

    IView<V> buildDataListView(XMLNode node);

    IView<V> buildContextualTabBarSearch(XMLNode node);

    IView<V> buildLeaderBoardView(XMLNode node);

    IView<V> buildChangeRouteView(XMLNode node);

    IView<V> buildDataGeolocationListView(XMLNode node);

    IView<V> buildFeedReaderView(XMLNode node);

    IView<V> buildGridCellView(XMLNode node);

    IViewGroup<V> buildGridView(XMLNode node);

    IView<V> buildImageView(XMLNode node);

    IViewGroup<V> buildListView(XMLNode node);

    IView<V> buildLocationSearchView(XMLNode node);

    IView<V> buildLoginBarView(XMLNode node);

    IView<V> buildMyScoreView(XMLNode node);

    IViewGroup<V> buildScrollView(XMLNode node);

    IViewGroup<V> buildSearchResultView(XMLNode node);

    IView<V> buildSearchBarView(XMLNode node);

    IView<V> buildTemplateView(XMLNode node);

    IView<V> buildInternalWebview(XMLNode node);

    IView<V> buildTextView(XMLNode node);

    IView<V> buildWebViewItem(XMLNode node);

    IView<V> buildMapView(XMLNode node);

    IView<V> buildPromoTextBannerView(XMLNode node);

    /**
     * Returns IView<V> for the given node, while UNKNOWN_VIEW is one raw IView constant with no
     * node.
     */
    IView<V> buildUnknownView(XMLNode node);

    Context getContext();
}
