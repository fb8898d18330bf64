package com.syrivel.android.uicomponents.searchView.listview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.uicomponents.searchView.SearchSelectorOptions;

import java.util.EnumSet;

/**
 * Wrapper of the RecyclerView adapter for search suggestions and results.
 * Subjected also to filter the data depending the object of interests (Session, Exhibitor etc) from
 * a provided list.
 */
public abstract class AbstractSearchSelectorAdapter extends RecyclerView.Adapter<AbstractSearchSelectorAdapter.ViewHolder> {

    /**
     * The position indexes the rows filled by the most recent loadDataRows call.
     */
    public abstract SearchEntity getDataRowsItem(int position);

    /**
     * Fills the rows for the given query, floor and kinds. Each implementation uses only the
     * arguments it needs and notifies observers when loading ends.
     */
    public abstract void loadDataRows(String searchTextQuery, String floorLevel, EnumSet<SearchSelectorOptions.SearchObjectOfInterest> searchObjectOfInterest);

    /**
     * Returns the display label for one kind, or null if no label is kept for it.
     */
    public abstract String getEntityItemsCount(SearchSelectorOptions.SearchObjectOfInterest objectOfInterest);

    public abstract void clearDataRows();

    /**
     * Listener for the search item click events.
     */
    public interface OnSearchViewAdapterListener {
        /**
         * Click listener method.
         *
         * @param entity search item
         */
        void onSearchItemClick(SearchEntity entity);
    }

    /**
     * View holder subclass with common code for the adapter subclasses.
     */
    protected abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Runs on every bind of a reused holder, so it must set every view the holder shows.
         */
        public abstract void populate(SearchEntity entity);

    }
}
