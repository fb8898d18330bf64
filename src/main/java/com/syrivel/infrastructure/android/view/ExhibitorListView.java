/*
 * Shows a fast-scrolling, alphabetically indexed list of exhibitors and their booths, read through
 * a SQL query loaded from a string resource. init runs the query with match-all parameters and
 * hands the cursor to an inner CursorAdapter, which also builds the section indexer over the
 * exhibitor-name column. filter turns typed text into a pattern and goes through the adapter's
 * Filter, whose background query swaps in a new cursor via changeCursor. Each row's click reports
 * that row's exhibitor and booth fields to the registered ExhibitorListOnClickListener.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.domain.wayfinding.IExhibitorListProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.utils.dataindexer.ICursorSectionIndexer;
import com.syrivel.infrastructure.android.utils.dataindexer.SectionIndexerFactory;

public class ExhibitorListView extends ListView implements IExhibitorListProvider {

    private String query;
    private ExhibitorListOnClickListener onClickListener;
    /**
     * Bound to the query's two parameters whenever no filter text applies, so every row is
     * returned.
     */
    private static final String[] EMPTY_PARAMETERS = {"%", "%"};

    /**
     * The listener is assigned after init, so it must be in place before the first row is clicked,
     * not before the first bind.
     */
    public ExhibitorListView(Context context, ExhibitorListOnClickListener onClickListener) {
        super(context);
        init();
        this.onClickListener = onClickListener;
        this.setFocusable(true);
        this.setSelected(true);
    }

    public ExhibitorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnExhibitorClickListener(ExhibitorListOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private void init() {
        this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
        query = getContext().getString(R.string.sql_req_select_exhibitor_booth_list);
        Cursor c = SQLiteQueryFactory.buildShowDataCursor(getContext(), query, EMPTY_PARAMETERS);

        ExhibitorListViewAdapter adapterEv = new ExhibitorListViewAdapter(getContext(), c);
        this.setAdapter(adapterEv);
        this.setFastScrollEnabled(true);
        this.setDivider(getResources().getDrawable(R.drawable.divider));
        this.setBackgroundResource(R.color.white);
    }

    @Override
    public void filter(CharSequence charSequence) {
        // A null input becomes "", which the background query maps to EMPTY_PARAMETERS; otherwise
        // a leading "%" is added here and a trailing one in runQueryOnBackgroundThread, so "ab"
        // reaches the query as "%ab%".
        String filter = (charSequence == null) ? "" : "%" + charSequence;
        ((CursorAdapter) getAdapter()).getFilter().filter(filter);
    }

    private class ExhibitorListViewAdapter extends CursorAdapter implements ICursorSectionIndexer {
        /**
         * Column positions in the query result; they must match the select list of
         * sql_req_select_exhibitor_booth_list.
         */
        private final static int EXHIBITOR_ID = 0;
        private final static int EXHIBITOR_NAME_INDEX = 1;
        private final static int BOOTH_NUMBER_INDEX = 2;
        private final static int BOOTH_FOREIGN_OBJECT_ID_INDEX = 3;
        private final static int BOOTH_GEO_ZONE_ID = 4;
        private final static int EXHIBITOR_FOREIGN_ID = 5;
        private LayoutInflater layoutInflater;
        private ICursorSectionIndexer indexer;
        private final Context context;

        public ExhibitorListViewAdapter(Context context, Cursor c) {
            super(context, c, false);
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
            // The indexer works on the name column, so sections follow the first letters of
            // exhibitor names.
            this.indexer = SectionIndexerFactory.createAlphabetIndexer(c, EXHIBITOR_NAME_INDEX);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ExhibitorBoothHolder holder = (ExhibitorBoothHolder) view.getTag();
            final String exhibName = cursor.getString(EXHIBITOR_NAME_INDEX);
            holder.exhibitorName.setText(exhibName);
            final String boothNumber = cursor.getString(BOOTH_NUMBER_INDEX);
            final String boothForeignObjectId = cursor.getString(BOOTH_FOREIGN_OBJECT_ID_INDEX);
            final String boothGeoZoneId = cursor.getString(BOOTH_GEO_ZONE_ID);
            final int exhibitorId = cursor.getInt(EXHIBITOR_ID);
            final String exhibitorForeignId = cursor.getString(EXHIBITOR_FOREIGN_ID);
            // Reads every value into finals before creating the listener, so a recycled row view
            // reports the row it is currently bound to.
            view.setOnClickListener((View view1) -> {
                    onClickListener.onClick(exhibName, boothNumber, boothForeignObjectId, boothGeoZoneId, exhibitorId, exhibitorForeignId);
            });
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Inflated without a parent; the holder is stored as the tag so bindView can skip
            // lookups.
            View view = layoutInflater.inflate(R.layout.title_location_item, null);

            ExhibitorBoothHolder holder = new ExhibitorBoothHolder();
            holder.exhibitorName = ((TextView) view.findViewById(R.id.exhibitorTitle));
            view.setTag(holder);
            return view;
        }

        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            if (constraint.length() > 0) {
                // The same pattern is bound to both query parameters.
                String[] parameters = {constraint.toString() + "%", constraint.toString() + "%"};
                return SQLiteQueryFactory.buildShowDataCursor(context, query, parameters);
            } else {
                return SQLiteQueryFactory.buildShowDataCursor(context, query, EMPTY_PARAMETERS);
            }
        }

        @Override
        public int getPositionForSection(int section) {
            return indexer.getPositionForSection(section);
        }

        @Override
        public int getSectionForPosition(int position) {
            // Falls back to section 0 when the indexer throws.
            int section = 0;
            try {
                section = indexer.getSectionForPosition(position);
            } catch (ArrayIndexOutOfBoundsException e) {
                // Raised by the indexer when the view gets updated while the list is built;
                // safe to ignore.
            }
            return section;
        }

        @Override
        public Object[] getSections() {
            return indexer.getSections();
        }

        /**
         * Only updates the indexer here; changeCursor below is what also swaps the adapter's own
         * cursor.
         */
        @Override
        public void setCursor(Cursor cursor) {
            indexer.setCursor(cursor);
        }

        @Override
        public void changeCursor(Cursor cursor) {
            // The indexer is repointed before super.changeCursor so that section lookups triggered
            // by the new data already use the new cursor.
            indexer.setCursor(cursor);
            super.changeCursor(cursor);
        }
    }

    private class ExhibitorBoothHolder {
        TextView exhibitorName;
    }

    public interface ExhibitorListOnClickListener {
        void onClick(String name, String boothNumber, String boothForeignObjectId, String boothGeoZoneId, int exhibitorId, String exhibitorForeignId);
    }
}
