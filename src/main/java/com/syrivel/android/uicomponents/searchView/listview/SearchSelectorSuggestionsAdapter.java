package com.syrivel.android.uicomponents.searchView.listview;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.searchView.SearchSelectorOptions;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import timber.log.Timber;

/**
 * Custom suggestions adapter for search history suggestions.
 */
public class SearchSelectorSuggestionsAdapter extends AbstractSearchSelectorAdapter {

    private final Context context;
    /**
     * Holds plain history strings. A SearchEntity is built for each one only when it is bound.
     */
    private final List<String> dataRows = new ArrayList<>();
    private final OnSearchViewAdapterListener listener;

    /**
     * Constructor for the class.
     *
     * @param listener object that will implement onSearchItemClick event
     */
    public SearchSelectorSuggestionsAdapter(Context context, OnSearchViewAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Method to inflate the custom item layout.
     *
     * @return view associated with the instantiated layout
     */
    protected View inflateItemLayout() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        return layoutInflater.inflate(R.layout.search_selector_suggestion_item, null);
    }

    /**
     * Creates a suggestion view holder.
     *
     * @param parent view group
     * @param viewType item view type
     * @return instance of ViewHolder class
     */
    @Override
    public SearchSelectorSuggestionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflateItemLayout();
        return new SearchSelectorSuggestionsAdapter.ViewHolder(convertView);
    }

    /**
     * Binds a suggestion string to the instance of the ViewHolder.
     *
     * @param holder view holder
     * @param position position of the item
     */
    @Override
    public void onBindViewHolder(AbstractSearchSelectorAdapter.ViewHolder holder, int position) {
        String searchSuggestion = getItem(position);
        // Only the name is set, which is all this adapter's holder reads.
        SearchEntity searchEntity = new SearchEntity();
        searchEntity.setName(searchSuggestion);
        holder.populate(searchEntity);
    }

    /**
     * Get the data item that corresponds to the specified position.
     *
     * @param position item's position
     * @return itemAt item
     */
    public String getItem(int position) {
        return dataRows.get(position);
    }

    /**
     * Get the search suggestions size.
     *
     * @return dataRows size
     */
    @Override
    public int getItemCount() {
        return dataRows.size();
    }

    /**
     * Loads the recent search history suggestions starting with the search text.
     */
    @Override
    public void loadDataRows(String searchTextQuery, String floorLevel, EnumSet<SearchSelectorOptions.SearchObjectOfInterest> searchObjectOfInterest) {
        // ensure table is created
        SQLiteQueryFactory.buildGenericQuery(context, R.string.sql_search_history_create_table).exec();

        // Runs after the create-table statement, so the history query has a table even on first
        // use.
        Cursor cursor = null;
        try {
            // A failure is logged, and any rows already added are kept.
            cursor = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_search_history_recent).execForCursor();
            if (cursor.moveToFirst()) {
                do {
                    // The first column holds the history text.
                    String historyItem = cursor.getString(0);
                    // An empty query keeps every row. Otherwise the match is a case-sensitive
                    // prefix test and empty entries are dropped, so "Ex" keeps "Exhibit" but not
                    // "exhibit" or "Next Ex".
                    if (TextUtils.isEmpty(searchTextQuery) || ((!TextUtils.isEmpty(historyItem) && historyItem.startsWith(searchTextQuery)))) {
                        dataRows.add(historyItem);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Notifies even when no row was added.
        notifyDataSetChanged();
    }

    /**
     * Inserts a new suggestion to the search history.
     *
     * @param queryText search suggestion string
     */
    public synchronized void updateSearchHistory(String queryText) {
        // Synchronized on the adapter, so inserts made through this adapter run one at a time.
        SQLiteQueryFactory.execSql(context, R.string.sql_search_history_insert, queryText);
    }

    /**
     * Custom view holder with the search suggestions.
     */
    public class ViewHolder extends AbstractSearchSelectorAdapter.ViewHolder {
        private final View clickableView;
        private final TextView name;

        /**
         * Constructor for the View Holder class.
         *
         * @param itemView view generated from the item layout
         */
        public ViewHolder(View itemView) {
            super(itemView);
            clickableView = itemView;

            //Assign accessibility label to the image view.
            itemView.findViewById(R.id.search_selector_suggestion_item_icon).setContentDescription(ResourceUtils.INSTANCE.getLocalizedString("cd_suggestion_icon"));
            name = itemView.findViewById(R.id.search_selector_suggestion_item_name);
        }

        /**
         * Initializes the name of a search suggestion string in the TextView.
         *
         * @param entity search entity
         */
        @Override
        public void populate(final SearchEntity entity) {
            name.setText(entity.getName());
            clickableView.setOnClickListener(view -> {
                // The rows are emptied before the listener runs, so getItemCount is 0 during the
                // callback.
                clearDataRows();
                listener.onSearchItemClick(entity);
            });
        }
    }

    /**
     * Removes all search suggestions.
     */
    @Override
    public void clearDataRows() {
        dataRows.clear();
    }

    /**
     * Method to retrieve search entity
     * @param position position
     * @return search entity
     */
    @Override
    public SearchEntity getDataRowsItem(int position) {
        // Always null, because this adapter keeps strings rather than SearchEntity rows.
        return null;
    }

    /**
     * Method to retrieve search entity
     * @param searchObjectOfInterest search entity
     * @return entity item count
     */
    @Override
    public String getEntityItemsCount(SearchSelectorOptions.SearchObjectOfInterest searchObjectOfInterest) {
        // Always null, because no per-kind counts are kept here.
        return null;
    }
}
