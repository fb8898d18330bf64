package com.syrivel.android.uicomponents.searchView.listview;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syrivel.android.R;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.uicomponents.searchView.SearchSelectorOptions;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Custom results adapter for search results.
 * Subjected also to filter the data depending the object of interests (Session, Exhibitor etc) from
 * a provided list.
 */
public class SearchSelectorResultsAdapter extends AbstractSearchSelectorAdapter {

    private final Context context;
    private final ArrayList<SearchEntity> dataRows = new ArrayList<>();
    private final OnSearchViewAdapterListener listener;
    /**
     * Maps each kind to a label built from its toString plus its row count, for example "<kind>
     * (4)" for four rows. Entries are never removed, only overwritten when that kind is searched
     * again.
     */
    private final HashMap<SearchSelectorOptions.SearchObjectOfInterest, String> entityItemsCount = new HashMap<>();

    /**
     * Constructor for this adapter class.
     *
     * @param context the context
     * @param listener object that will implement onSearchItemClick event
     */
    public SearchSelectorResultsAdapter(Context context, OnSearchViewAdapterListener listener) {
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
        // Inflated with no parent, so the inflater does not apply the layout parameters of the
        // item's root element.
        return layoutInflater.inflate(R.layout.search_selector_result_item, null);
    }

    /**
     * Creates a search result view holder.
     *
     * @param parent view group
     * @param viewType item view type
     * @return instance of ViewHolder class
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflateItemLayout();
        return new ViewHolder(convertView);
    }

    /**
     * Binds a search entity to the instance of the ViewHolder.
     *
     * @param holder view holder
     * @param position position of the item
     */
    @Override
    public void onBindViewHolder(AbstractSearchSelectorAdapter.ViewHolder holder, int position) {
        holder.populate(dataRows.get(position));
    }

    /**
     * Get the search entity dataRows.
     *
     * @return search entity size
     */
    @Override
    public int getItemCount() {
        return dataRows.size();
    }

    /**
     * Returns the context.
     *
     * @return instance of Context class
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * Removes all dataRows from the list.
     */
    @Override
    public void clearDataRows() {
        this.dataRows.clear();
        notifyDataSetChanged();
    }

    /**
     * Method to retrieve search entity
     * @param position position
     * @return search entity
     */
    @Override
    public SearchEntity getDataRowsItem(int position) {
        return dataRows.get(position);
    }

    /**
     * Method to retrieve search entity
     * @param searchObjectOfInterest search entity
     * @return entity item count
     */
    @Override
    public String getEntityItemsCount(SearchSelectorOptions.SearchObjectOfInterest searchObjectOfInterest) {
        return entityItemsCount.get(searchObjectOfInterest);
    }

    /**
     * Loads all the search entities matching the search text and floor.
     */
    @Override
    public void loadDataRows(String searchTextQuery, String floorLevel, EnumSet<SearchSelectorOptions.SearchObjectOfInterest> searchObjectOfInterest) {
        // Clearing first keeps rows from the previous query out of the new results. It also
        // notifies, so the list empties right away.
        clearDataRows();

        // Fills the two trailing parameters with the same show offset.
        String utcOffsetMillis = ShowService.resolveShowUTCOffset(context);

        // Search String should always be first.
        String parameterSearchText = "%" + searchTextQuery + "%";
        // The order is fixed as text, floor, offset, offset, because getEntityQueryParameters
        // keeps a prefix of this array. Query "abc" becomes "%abc%", and a null query becomes the
        // text "%null%".
        String[] allPossibleParameters = {parameterSearchText, floorLevel, utcOffsetMillis, utcOffsetMillis};

        loadData(searchObjectOfInterest, allPossibleParameters);
    }

    /**
     * Retrieves the necessary data from the database and puts them in the temp search entity list
     *
     * @param searchObjectOfInterest - list to search into
     * @param allPossibleParameters - array of all possible parameter
     */
    protected void loadData(EnumSet<SearchSelectorOptions.SearchObjectOfInterest> searchObjectOfInterest, String[] allPossibleParameters) {
        // One cursor variable is reused across kinds. Each query's cursor is closed in finally
        // before the next kind runs.
        Cursor cursor = null;
        int entityItemCounter = 0;
        for (SearchSelectorOptions.SearchObjectOfInterest entity : searchObjectOfInterest) {
            try {
                // Reset for each kind, so a failed query records 0 instead of the previous kind's
                // count.
                entityItemCounter = 0;
                String query = getEntityQuery(entity);
                String[] entityQueryParameters = getEntityQueryParameters(entity, allPossibleParameters);
                // If this or the row reading throws, the exception is logged. Rows already added
                // for this kind stay in the list.
                cursor = SQLiteQueryFactory.buildShowDataCursor(context, query, entityQueryParameters);
                if (cursor.moveToFirst()) {
                    do {
                        SearchEntity searchEntity = new SearchEntity(cursor, entity);
                        dataRows.add(searchEntity);
                    } while (cursor.moveToNext());
                }
                // Matches the number of rows just added for this kind.
                entityItemCounter = cursor.getCount();
            } catch (Exception e) {
                Timber.e(e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            // Written even after a failure, in which case the label shows a count of 0.
            entityItemsCount.put(entity, entity.toString() + " (" + entityItemCounter + ")");
        }
        // A single notification covers all kinds, after every query has run.
        notifyDataSetChanged();
    }

    /**
     * Get the query according to entity and return an empty string if no entity found.
     *
     * @param searchObjectOfInterest enum of entity
     */
    protected String getEntityQuery(SearchSelectorOptions.SearchObjectOfInterest searchObjectOfInterest) {
        // Only EXHIBITOR and SESSION map to SQL held in string resources. Every other kind gets an
        // empty query string.
        String entityQuery;
        switch (searchObjectOfInterest) {
            case EXHIBITOR: {
                entityQuery = context.getString(R.string.sql_search_view_EXHIBITOR);
                break;
            }
            case SESSION: {
                entityQuery = context.getString(R.string.sql_search_view_SESSION);
                break;
            }
            default: {
                entityQuery = "";
            }
        }
        return entityQuery;
    }

    /**
     * Get the search entity query parameters according to entity and return all parameters if no entity found.
     *
     * @param searchObjectOfInterest enum of entity
     * @param allPossibleParameters array of all possible parameters
     */
    protected String[] getEntityQueryParameters(SearchSelectorOptions.SearchObjectOfInterest searchObjectOfInterest,
                                                final String[] allPossibleParameters) {

        // Other kinds receive the caller's array itself, with all four values.
        String[] entityQueryParameters = allPossibleParameters;
        switch (searchObjectOfInterest) {
            case EXHIBITOR:
            case SESSION: {
                // use only Search text and floor level
                entityQueryParameters = Arrays.copyOf(allPossibleParameters, 2);
                break;
            }
            default: {
                // use all parameters
                break;
            }
        }
        return entityQueryParameters;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so the same id refers to a different row after each reload.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is only rebound at the position it was
        // created for.
        return position;
    }

    /**
     * Custom view holder with the search entity name, description and logopath
     */
    protected class ViewHolder extends AbstractSearchSelectorAdapter.ViewHolder {
        /**
         * The whole item row is the click target.
         */
        private final View clickableView;
        private final TextView name;
        private final TextView description;
        private final ImageView logoImageView;
        private final TextView logoTextView;

        /**
         * Constructor for the View Holder class.
         *
         * @param itemView view generated from the result item layout
         */
        public ViewHolder(View itemView) {
            super(itemView);
            clickableView = itemView;

            name = itemView.findViewById(R.id.db_name);
            description = itemView.findViewById(R.id.db_description);
            logoImageView = itemView.findViewById(R.id.searchView_activity_logo_imageView);
            logoTextView = itemView.findViewById(R.id.searchView_activity_logo_textView);
        }

        /**
         * Initializes the name, description and logo of a search entity in the Views
         *
         * @param entity search entity
         */
        @Override
        public void populate(final SearchEntity entity) {

            setTextAndHighlightSearchQuery(name, entity.getName());
            setTextAndHighlightSearchQuery(description, entity.getDescription());

            // A null or empty path skips the image request and shows the text logo instead.
            String entityLogoPath = entity.getLogoPath();
            if (TextUtils.isEmpty(entityLogoPath)) {
                setDefaultTextLogo(entity.getName());
            } else {
                // Prefixes the show's resource URL to the relative logo path stored on the entity.
                String fullLogoPath = ShowService.resolveShowParameters(SearchSelectorResultsAdapter.this.context).getResourceUrl()
                        + entityLogoPath;
                Glide.with(clickableView)
                        .load(fullLogoPath).
                        listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false lets Glide go on with its normal failure
                                // handling on the target.
                                setDefaultTextLogo(entity.getName());
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Both visibilities are set because this holder may have shown the
                                // text logo on an earlier bind.
                                logoTextView.setVisibility(View.GONE);
                                logoImageView.setVisibility(View.VISIBLE);
                                return false;
                            }
                        }).into(logoImageView);
            }

            // Set again on each bind, so the click reports the entity currently shown.
            clickableView.setOnClickListener(view -> listener.onSearchItemClick(entity));
        }

        private void setDefaultTextLogo(final String searchEntityName) {
            // Takes at most the first three characters, so "Booth" gives "Boo" and "AB" stays
            // "AB".
            String logoCodeName = searchEntityName.substring(0, Math.min(searchEntityName.length(), 3));
            logoTextView.setText(logoCodeName);
            logoTextView.setVisibility(View.VISIBLE);
            logoImageView.setVisibility(View.GONE);
        }

        private void setTextAndHighlightSearchQuery(final TextView textView, final String textToHighlight) {
            textView.setText(textToHighlight);
        }
    }
}
