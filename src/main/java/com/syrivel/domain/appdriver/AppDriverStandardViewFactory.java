package com.syrivel.domain.appdriver;

import android.view.ViewGroup;

import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.atouch.infrastructure.view.AppDriverViewFactoryDecorator;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.AndroidViewFactoryListener;
import com.syrivel.infrastructure.android.appdriver.itemstrategy.OnClickGoToPageBehaviour;
import com.syrivel.infrastructure.android.appdriver.itemstrategy.OnClickOpenLinkBehaviour;
import com.syrivel.infrastructure.android.appdriver.itemstrategy.RenderAsClickableBehaviour;
import com.syrivel.infrastructure.android.appdriver.itemstrategy.ShowBorderStrategy;
import com.syrivel.infrastructure.android.appdriver.itemstrategy.SmartActionStrategy;
import com.syrivel.infrastructure.android.appdriver.itemstrategy.TargetActionStrategy;
import com.syrivel.infrastructure.android.appdriver.itemstrategy.VisibleStrategy;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Builds the views of an app-driver page. A page is {@code <page><items><item type="..."/>...</items></page>};
 * an item whose view is a group (grid, list, scroll, search result) holds its children the same way
 * in its own {@code <items>}. The item's {@code type} picks the provider method (case ignored):
 * scroll, grid, gridCell, list, searchResult, image, text, favoriteToolbar, dataList,
 * contextualTabBarSearch, leaderBoard, changeRoute, dataGeolocationList, feedReader, locationSearch,
 * loginBar, myScore, searchBar, template, internalWebview, webViewItem, map, promoTextBanner; any
 * other type goes to buildUnknownView. Plug-ins ({@link AppDriverViewFactoryDecorator}) may build
 * other types first. Each built view gets its intent extras, is registered on the page container
 * and receives the item behaviours (visibility, border, clickable look, page, link, smart action,
 * target action) before it is added to its parent.
 */
public class AppDriverStandardViewFactory<V> {

    private static final String PAGE_TAG = "page";
    private static final String ITEMS_TAG = "items";

    private static final List<IViewBehavior> BEHAVIOURS = Arrays.<IViewBehavior>asList(
            new VisibleStrategy(),
            new ShowBorderStrategy(),
            new RenderAsClickableBehaviour(),
            new OnClickGoToPageBehaviour(),
            new OnClickOpenLinkBehaviour(),
            new SmartActionStrategy(),
            new TargetActionStrategy());

    private final IViewProvider<V> viewProvider;
    private final AndroidViewFactoryListener listener;
    private final AppDriverViewFactory itemFactory;

    public AppDriverStandardViewFactory(IViewProvider<V> viewProvider, AndroidViewFactoryListener listener) {
        this.viewProvider = viewProvider;
        this.listener = listener;
        AppDriverViewFactory factory = (context, item) -> buildProvidedItem(item);
        for (AppDriverViewFactoryDecorator decorator : PluginFactory.loadImplementationsOf(AppDriverViewFactoryDecorator.class)) {
            factory = decorator.decorate(factory);
        }
        this.itemFactory = factory;
    }

    /**
     * Builds a whole page, or a single item when the node is not a page.
     */
    public IView<V> buildView(XMLNode node, ViewGroup container) {
        if (!PAGE_TAG.equalsIgnoreCase(node.getNodeName())) {
            return buildItem(node, container);
        }
        IViewGroup<V> page = viewProvider.buildPage(node);
        prepare(page, node, container);
        buildChildren(page, node, container);
        return page;
    }

    @SuppressWarnings("unchecked")
    public IView<V> buildItem(XMLNode item, ViewGroup container) {
        IView<V> view = itemFactory.newItem(viewProvider.getContext(), item);
        prepare(view, item, container);
        if (view instanceof IViewGroup) {
            buildChildren((IViewGroup<V>) view, item, container);
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    private void prepare(IView<V> view, XMLNode node, ViewGroup container) {
        listener.onViewBuilt(viewProvider.getContext(), view);
        view.register(container);
        for (IViewBehavior behaviour : BEHAVIOURS) {
            view.apply(behaviour, node);
        }
    }

    private void buildChildren(IViewGroup<V> group, XMLNode node, ViewGroup container) {
        for (XMLNode itemsNode : node.getChildNodesByTag(ITEMS_TAG)) {
            IViewGroup<V> items = viewProvider.buildItems(itemsNode);
            for (XMLNode item : itemsNode.getChildNodes()) {
                buildItem(item, container).addTo(items);
            }
            items.onCompositionComplete();
            items.addTo(group);
        }
        group.onCompositionComplete();
    }

    private IView<V> buildProvidedItem(XMLNode item) {
        switch (item.getAttribute("type").toLowerCase(Locale.ROOT)) {
            case "scroll":
                return viewProvider.buildScrollView(item);
            case "grid":
                return viewProvider.buildGridView(item);
            case "gridcell":
                return viewProvider.buildGridCellView(item);
            case "list":
                return viewProvider.buildListView(item);
            case "searchresult":
                return viewProvider.buildSearchResultView(item);
            case "image":
                return viewProvider.buildImageView(item);
            case "text":
                return viewProvider.buildTextView(item);
            case "favoritetoolbar":
                return viewProvider.buildFavoriteToolbarView(item);
            case "datalist":
                return viewProvider.buildDataListView(item);
            case "contextualtabbarsearch":
                return viewProvider.buildContextualTabBarSearch(item);
            case "leaderboard":
                return viewProvider.buildLeaderBoardView(item);
            case "changeroute":
                return viewProvider.buildChangeRouteView(item);
            case "datageolocationlist":
                return viewProvider.buildDataGeolocationListView(item);
            case "feedreader":
                return viewProvider.buildFeedReaderView(item);
            case "locationsearch":
                return viewProvider.buildLocationSearchView(item);
            case "loginbar":
                return viewProvider.buildLoginBarView(item);
            case "myscore":
                return viewProvider.buildMyScoreView(item);
            case "searchbar":
                return viewProvider.buildSearchBarView(item);
            case "template":
                return viewProvider.buildTemplateView(item);
            case "internalwebview":
                return viewProvider.buildInternalWebview(item);
            case "webviewitem":
                return viewProvider.buildWebViewItem(item);
            case "map":
                return viewProvider.buildMapView(item);
            case "promotextbanner":
                return viewProvider.buildPromoTextBannerView(item);
            default:
                return viewProvider.buildUnknownView(item);
        }
    }
}
