/*
 * Combines a search bar with a vertical result list and feeds each typed or submitted query into
 * the result adapter. Text from SearchSelectorBar arrives in the query listener, is stored in
 * searchQuery, and then triggers a reload: initAdapter attaches the adapter if needed, and
 * onQueryTextChange clears the rows and asks the adapter to load rows for the query, floor id and
 * object-of-interest set. setAdapters must run before any query arrives, because the reload casts
 * and uses the recycler view's adapter. Closing the bar clears the rows and then notifies the
 * optional OnSearchSelectorListener.
 */
package com.syrivel.android.uicomponents.searchView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.uicomponents.searchView.listview.AbstractSearchSelectorAdapter;
import com.syrivel.android.uicomponents.searchView.listview.SearchResultsItemDecoration;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.EnumSet;

public class SearchSelector extends FrameLayout {

    private AbstractSearchSelectorAdapter searchResultsAdapter;
    private SearchResultsItemDecoration searchResultsItemDecoration;
    /**
     * Starts as every enum value, and onQueryTextChange restores that full set if the field is
     * ever null, so loadDataRows never receives null.
     */
    private EnumSet<SearchSelectorOptions.SearchObjectOfInterest> searchObjectOfInterest = EnumSet.allOf(SearchSelectorOptions.SearchObjectOfInterest.class);
    private SearchViewMode viewMode;
    private RecyclerView recyclerView;
    private OnSearchSelectorListener listener;
    private SearchSelectorBar searchView;
    /**
     * Latest query text, empty until the bar reports a change or submit; onQueryTextChange passes
     * it to loadDataRows.
     */
    private String searchQuery = Constants.EMPTY_STRING;

    public SearchSelector(final Context context) {
        this(context, null);
    }

    public SearchSelector(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchSelector(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating must come first, because both init helpers look up children of the inflated
        // layout by id.
        inflate(getContext(), R.layout.search_selector, this);
        initRecyclerView();
        initSearchView();
    }

    private void initSearchView() {
        searchView = findViewById(R.id.search_selector_materialSearchView);
        // The mode is set before any adapter exists so that initAdapter has a previous mode to
        // compare against.
        viewMode = SearchViewMode.SEARCH_RESULTS;
        // On close, rows are cleared before the listener is told; the cast expects the adapter
        // attached by initAdapter.
        searchView.setSearchViewListener(() -> {
            ((AbstractSearchSelectorAdapter) recyclerView.getAdapter()).clearDataRows();
            if (listener != null) {
                listener.onSearchSelectorClose();
            }
        });
        searchView.setQueryTextChangeListener(new SearchSelectorBar.OnQueryTextChangeListener() {

            private static final int TYPING_STATS_INACTIVITY_TIMEOUT_MS = 1000;
            // Pending stats send; each keystroke replaces it, so only the last one can run.
            private Runnable statsRunnable = null;

            @Override
            public boolean onQueryTextSubmit(final String query) {
                searchQuery = query;
                SearchSelector.this.onQueryTextSubmit();
                // Returning false tells the bar the submit was not handled, so the bar closes
                // itself and clears its text after the results are reloaded.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Stats are sent only once typing has paused
                searchView.removeCallbacks(statsRunnable);
                // The lambda captures newText. For example, typing "ca" and then "cat" within 1000
                // ms removes the first runnable, so only "cat" is reported one second after the
                // last keystroke.
                statsRunnable = () -> sendTypingSearchTermStats(newText);
                searchView.postDelayed(statsRunnable, TYPING_STATS_INACTIVITY_TIMEOUT_MS);

                searchQuery = newText;
                // Attaching the adapter must happen before the reload, which reads
                // recyclerView.getAdapter().
                initAdapter();
                SearchSelector.this.onQueryTextChange();
                return false;
            }
        });
    }

    private void sendTypingSearchTermStats(String newText) {
        // An empty query, such as after clearing the field, sends no statistic.
        if (StringUtils.isNotNullAndNotEmpty(newText)) {
            StatisticSender.send(getContext(), EventStatType.DO_BOOTH_SEARCH, "Map", newText);
        }
    }

    private void initAdapter() {
        SearchViewMode previousSearchViewMode = viewMode;

        viewMode = SearchViewMode.SEARCH_RESULTS;

        // viewMode is SEARCH_RESULTS both here and in initSearchView, so in practice attaching
        // happens only while the list has no adapter. This also keeps the item decoration from
        // being added more than once.
        if (recyclerView.getAdapter() == null || previousSearchViewMode != viewMode) {
            switch (viewMode) {
                case SUGGESTIONS:
                    break;
                case SEARCH_RESULTS:
                    recyclerView.addItemDecoration(searchResultsItemDecoration);
                    recyclerView.setAdapter(searchResultsAdapter);
                    break;
            }
        }
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.search_selector_listView);
        // A top-to-bottom list that is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setVerticalScrollBarEnabled(true);
    }

    /**
     * The value passed as the floor id to loadDataRows; it is always the empty string here.
     */
    public String getFloorId() {
        return "";
    }

    /**
     * Listener notified when the search selector is closed.
     */
    public interface OnSearchSelectorListener {

        void onSearchSelectorClose();
    }

    /**
     * The listener may stay null, and the close callback checks for that before calling it.
     */
    public void setListener(final OnSearchSelectorListener listener) {
        this.listener = listener;
    }

    private void onQueryTextChange() {
        final AbstractSearchSelectorAdapter adapter = (AbstractSearchSelectorAdapter) recyclerView.getAdapter();
        // Rows from the previous query are cleared first, so results never mix two queries.
        adapter.clearDataRows();
        if (searchObjectOfInterest == null) {
            searchObjectOfInterest = EnumSet.allOf(SearchSelectorOptions.SearchObjectOfInterest.class);
        }

        adapter.loadDataRows(searchQuery, getFloorId(), searchObjectOfInterest);
    }

    /**
     * A submit reloads exactly as a change does, using the searchQuery the submit handler just
     * stored.
     */
    private void onQueryTextSubmit() {
        onQueryTextChange();
    }

    public void openSearch() {
        searchView.openSearch();
    }

    public void setAdapters(final AbstractSearchSelectorAdapter searchResultsAdapter) {
        this.searchResultsAdapter = searchResultsAdapter;
        // The decoration gets the sticky header height in pixels from a dimension resource, and a
        // callback that decides where sections start and what each header shows.
        searchResultsItemDecoration = new SearchResultsItemDecoration(getContext().getResources().getDimensionPixelSize(R.dimen.search_selector_sticky_header_height), true, new SearchResultsItemDecoration.SectionCallback() {
            @Override
            public boolean isSection(int position) {
                // Position 0 always opens a section, and the short-circuit keeps position - 1 from
                // being read there. Each entity type gets its own header.
                return
                        position == 0
                                ||
                                // a new section starts where the entity type changes
                                !searchResultsAdapter.getDataRowsItem(position).getEntityType()
                                        .equals(searchResultsAdapter.getDataRowsItem(position - 1).getEntityType());
            }

            @Override
            public CharSequence getSectionHeader(int position) {
                // The header text is the adapter's count for the row's entity type. For example,
                // with rows of types A, A and B, sections start at positions 0 and 2 and show the
                // counts for A and B.
                return searchResultsAdapter.getEntityItemsCount(searchResultsAdapter.getDataRowsItem(position).getEntityType());
            }
        });

        // The order matters: the adapter is attached first, then rows are loaded for the current
        // query, which is empty on a first call.
        initAdapter();
        onQueryTextChange();
    }

    /**
     * Sets text value to the query view.
     *
     * @param queryText The string to set.
     */
    public void setQueryText(final String queryText) {
        // Opening comes before setting the text, because openSearch clears the field when the bar
        // is closed. The new text then reaches the selector through the debounced change callback;
        // it is not submitted.
        searchView.openSearch();
        searchView.setQuery(queryText, false);
    }

    /**
     * Only SEARCH_RESULTS attaches an adapter in initAdapter.
     */
    private enum SearchViewMode {
        SUGGESTIONS,
        SEARCH_RESULTS
    }
}
