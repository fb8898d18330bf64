/*
 * Narrows the search-results adapter to a single booth. Each load clears the old rows, then runs
 * the exhibitor and session queries stored as string resources, binding the booth id as their only
 * parameter.
 */
package com.syrivel.android.map.panels;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.searchView.SearchSelectorOptions;
import com.syrivel.android.uicomponents.searchView.listview.AbstractSearchSelectorAdapter;
import com.syrivel.android.uicomponents.searchView.listview.SearchSelectorResultsAdapter;

import java.util.EnumSet;

public class FloorPlanLocationListAdapter extends SearchSelectorResultsAdapter {

    public FloorPlanLocationListAdapter(final Context context,
                                        final AbstractSearchSelectorAdapter.OnSearchViewAdapterListener onSearchViewAdapterListener) {
        super(context, onSearchViewAdapterListener);
    }

    @Override
    public void loadDataRows(final String booth,
                             final String discard,
                             final EnumSet<SearchSelectorOptions.SearchObjectOfInterest> exhibitorWithSessions) {

        // Rows are cleared first so the previous booth's results do not mix with the new ones; the
        // second argument is ignored.
        clearDataRows();
        loadData(exhibitorWithSessions, new String[]{booth});
    }

    @Override
    protected String getEntityQuery(final SearchSelectorOptions.SearchObjectOfInterest entity) {
        String sqlQuery = "";

        // Any entity type other than EXHIBITOR or SESSION yields an empty query string.
        switch (entity) {
            case EXHIBITOR:
                sqlQuery = getContext().getString(R.string.sql_search_view_EXHIBITOR_by_boothId);
                break;
            case SESSION:
                sqlQuery = getContext().getString(R.string.sql_search_view_SESSION_by_boothId);
                break;
        }

        return sqlQuery;
    }

    @Override
    protected String[] getEntityQueryParameters(final SearchSelectorOptions.SearchObjectOfInterest entity, final String[] params) {
        // The one-element booth array passes through unchanged, so both queries bind the same
        // booth id.
        return params; //no any modification
    }
}
