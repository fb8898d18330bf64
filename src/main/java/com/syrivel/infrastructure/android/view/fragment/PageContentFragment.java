/*
 * Fragment that shows one page: on every resume it asks PageLoaderFacade to load the page named by
 * its "pageId" argument. When the load arrives, onPageLoaded builds a view tree from the XML,
 * applies an optional background color and swaps the result into the main container. The
 * shouldReloadPage and shouldPostponeReloadPage flags decide whether a load that arrives after a
 * view was already shown rebuilds it or is skipped. Lifecycle, visibility and refresh changes are
 * posted on BaseEventBus with the main container attached. The fragment is registered on the bus
 * from onViewCreated to onDestroyView, and its WebViews are torn down in onDestroy.
 */
package com.syrivel.infrastructure.android.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalRefreshEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalVisibilityChangedEvent;
import com.syrivel.atouch.infrastructure.appdriver.PageLoadListener;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.Constants;
import com.syrivel.domain.appdriver.AppDriverStandardViewFactory;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.appdriver.AndroidViewFactoryListener;
import com.syrivel.infrastructure.android.appdriver.AndroidViewProvider;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;
import com.syrivel.infrastructure.plist.XMLNode;

import timber.log.Timber;

public class PageContentFragment extends Fragment implements PageLoadListener {
    /**
     * Length of a color string without its leading '#', as checked by fixHexColorStringValue.
     */
    private static final int HEX_COLOR_STRING_LENGTH = 6;
    /**
     * Set in onCreateView to the layout's "parent" view; built page views are added to it, and it
     * is sent with every bus event.
     */
    private ViewGroup mainContainer;
    /**
     * Set on pause and cleared in onDestroyView; while it is non-null, onPageLoaded skips the
     * rebuild unless shouldReloadPage is set.
     */
    private View loadedView;
    private PageLoaderFacade pageLoaderFacade;
    private XMLNode currentXmlDocument;
    /**
     * When true, the next onPageLoaded rebuilds the page even if a view is already loaded.
     */
    private boolean shouldReloadPage;
    /**
     * When a load is skipped, this value moves into shouldReloadPage, so the rebuild happens on
     * the load after that.
     */
    private boolean shouldPostponeReloadPage;
    /**
     * Latest value from setUserVisibleHint, posted again on every resume.
     */
    private boolean isVisible = false;

    /**
     * Values are kept in the arguments Bundle so they survive re-creation of the fragment; the
     * getters read them back by the same keys.
     */
    public static PageContentFragment newInstance(String fragmentID, String pageID, String pageDocumentRef, String title) {
        Bundle args = new Bundle();
        args.putString("fragmentId", fragmentID);
        args.putString("pageId", pageID);
        args.putString("parameter", pageDocumentRef);
        args.putString("title", title);
        PageContentFragment fragment = new PageContentFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Only the page id is set; fragment id, parameter and title get the empty constant.
     */
    public static PageContentFragment newInstance(String pageID) {
        return newInstance(Constants.EMPTY_STRING, pageID, Constants.EMPTY_STRING, Constants.EMPTY_STRING);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        // onResume uses this facade, so it must be created here first.
        this.pageLoaderFacade = new PageLoaderFacade(this.getActivity());
    }

    public void onDestroy() {
        // WebViews are destroyed before the destroy event is posted, so listeners get a container
        // without them.
        this.destroyWebViews(this.mainContainer);
        BaseEventBus.post(new OnLocalDestroyEvent(this.mainContainer));
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
        // A load is requested on every resume, not only the first; onPageLoaded decides whether
        // the result replaces the shown view.
        this.pageLoaderFacade.loadPage(this.getPageID(), this);
        BaseEventBus.post(new OnLocalResumeEvent(this.mainContainer));
        BaseEventBus.post(new OnLocalVisibilityChangedEvent(this.isVisible, this.mainContainer));
    }

    public void onPause() {
        super.onPause();
        // Records that a view has been shown, so the load started by the next resume is skipped
        // unless a reload flag is set.
        this.loadedView = this.mainContainer;
        BaseEventBus.post(new OnLocalPauseEvent(this.mainContainer));
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the page whose id equals suggestion_page_id gets the refresh menu.
        if (this.getPageID().equals(this.getString(R.string.suggestion_page_id))) {
            inflater.inflate(R.menu.refresh_menu, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // The menu item does not reload anything itself; it posts an event carrying the
            // container and consumes the click.
            BaseEventBus.post(new OnLocalRefreshEvent(this.mainContainer));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Walks the tree depth first. A BaseWebView is destroyed only when canDestroy allows it, while
     * a plain WebView always is, and a WebView's own children are not walked. Children are visited
     * from last to first so that removing one does not shift the indices still to be visited.
     */
    public void destroyWebViews(View view) {
        if (view instanceof BaseWebView) {
            if (((BaseWebView) view).canDestroy()) {
                this.destroyWebView(view);
            }
        } else if (view instanceof WebView) {
            this.destroyWebView(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();

            for (int index = childCount - 1; index >= 0; --index) {
                View child = viewGroup.getChildAt(index);
                this.destroyWebViews(child);
            }
        }

    }

    private void destroyWebView(View webView) {
        // The view is detached from its parent before its own children are removed and it is
        // destroyed.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }

        WebView wV = (WebView) webView;
        wV.removeAllViews();
        wV.destroy();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so bus events reach the fragment only while
        // its view exists.
        BaseEventBus.register(this);
    }

    public void onDestroyView() {
        super.onDestroyView();
        // With loadedView cleared, the first load after the view is re-created always builds a
        // fresh page.
        this.currentXmlDocument = null;
        this.loadedView = null;
        BaseEventBus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View fragmentLayout = inflater.inflate(R.layout.fragment_page_layout, container, false);
        // Page views are added to this inner "parent" view, not to the inflated root.
        this.mainContainer = (ViewGroup) fragmentLayout.findViewById(R.id.parent);
        return fragmentLayout;

    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored so onResume can post it again; before onCreateView runs, the event carries a null
        // container.
        this.isVisible = isVisibleToUser;
        BaseEventBus.post(new OnLocalVisibilityChangedEvent(isVisibleToUser, this.mainContainer));
    }

    public void onPageLoaded(XMLNode xmlNode) {
        // Example: on the first resume loadedView is null, so the page is built and both flags
        // reset. After a pause and resume with both flags false, the load is skipped and the old
        // view stays. If shouldPostponeReloadPage was true, it becomes shouldReloadPage and the
        // following load rebuilds.
        if (this.loadedView != null && !this.shouldReloadPage) {
            this.shouldReloadPage = this.shouldPostponeReloadPage;
            this.shouldPostponeReloadPage = false;
        } else {
            this.currentXmlDocument = xmlNode;
            this.loadPage(xmlNode);
            this.shouldReloadPage = false;
            this.shouldPostponeReloadPage = false;
        }

    }

    public void onPageLoadFail() {
        Timber.e(new Exception("Page failed to load"));
    }

    protected synchronized void loadPage(XMLNode aXmlDocument) {
        this.initViews(aXmlDocument);
    }

    private void initViews(XMLNode xmlDocument) {
        this.onBuildView(xmlDocument);
    }

    protected void onBuildView(XMLNode xmlDocument) {
        // The factory builds the view from the XML with mainContainer as parent; the casts that
        // follow require the result to be a ViewGroup.
        IView pageIView = new AppDriverStandardViewFactory<>(new AndroidViewProvider(this.getActivity()), new AndroidViewFactoryListener()).buildView(xmlDocument, this.mainContainer);
        this.applyBackgroundColor(xmlDocument, (ViewGroup) pageIView);
        this.onViewBuilt(pageIView);
    }

    private void applyBackgroundColor(XMLNode xmlDocument, ViewGroup viewGroup) {
        String bgColor = xmlDocument.getAttribute("backgroundColor");
        // A missing or empty attribute leaves the background as it is; a value that ColorParser
        // rejects with IllegalArgumentException is logged and the background is left unchanged.
        if (StringUtil.isNotNullAndNotEmpty(bgColor)) {
            try {
                viewGroup.setBackgroundColor(ColorParser.parseColor(bgColor));
            } catch (IllegalArgumentException e) {
                Timber.e(e, "applyBackgroundColor: Invalid xml attribute value: \"%s\"", bgColor);
            }
        }

    }

    private String fixHexColorStringValue(String value) {
        // Example: "FF0000" becomes "#FF0000", while "#FF0000" and "FFF" stay as they are.
        return !value.startsWith("#") && value.length() == HEX_COLOR_STRING_LENGTH ? "#" + value : value;
    }

    protected void onViewBuilt(IView<View> aPageIView) {
        // A page view added earlier, found by its iview_page_container id, is removed first so a
        // rebuild replaces it instead of stacking.
        View previous = this.mainContainer.findViewById(R.id.iview_page_container);
        if (previous != null) {
            this.mainContainer.removeView(previous);
        }
        // The host activity is then told about the new view; the cast fails unless it is a
        // PageFragmentActivity.
        this.mainContainer.addView((View) aPageIView);
        ((PageFragmentActivity) this.getActivity()).afterViewAddedToFragment(aPageIView);
    }

    public String getTitle() {
        return this.getNullableArg("title");
    }

    public String getPageID() {
        return this.getNullableArg("pageId");
    }

    public String getFragmentID() { return this.getNullableArg("fragmentId"); }

    /**
     * With no arguments this returns the empty constant; with arguments but no such key,
     * Bundle.getString returns null.
     */
    private String getNullableArg(String tag) {
        Bundle args = this.getArguments();
        return args != null ? args.getString(tag) : Constants.EMPTY_STRING;
    }

    public boolean isShouldReloadPage() {
        return this.shouldReloadPage;
    }

    public void setShouldReloadPage(boolean shouldReloadPage) {
        this.shouldReloadPage = shouldReloadPage;
    }

    public void setShouldPostponeReloadPage(boolean shouldPostponeReloadPage) {
        this.shouldPostponeReloadPage = shouldPostponeReloadPage;
    }
}
