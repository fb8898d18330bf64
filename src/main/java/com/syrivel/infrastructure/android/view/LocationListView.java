/*
 * Lists place names from a show-database query filtered by a typed prefix and sets a new adapter
 * on each filter call. Rows are name and foreign-id pairs in the same order as the adapter's
 * names, so a tapped position indexes both. The my-position row is marked by a null id. The click
 * handler set in init sends that row to its own listener and the other rows to the location
 * listener.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syrivel.android.R;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.wayfinding.IExhibitorListProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The places of the map one can pick: each exhibitor at its booth (and, if asked, the rooms), by
 * name (R.string.sql_req_select_location_list), optionally headed by "my position". A tap gives
 * the listener the displayed name and the booth's foreign id (and no photo or profile: those are
 * a shared location's).
 */
public class LocationListView extends ListView implements IExhibitorListProvider {

    /** A place was picked. */
    public interface onItemClickListener {
        void onItemClick(Object item, String displayedName, String foreignId, String photo, String profileUrl);
    }

    /**
     * Each row is {displayed name, booth foreign id}, refilled by filter and read by the click
     * handler at the tapped position.
     */
    private final List<String[]> rows = new ArrayList<>();
    private onItemClickListener locationListener;
    private onItemClickListener myPositionListener;
    private boolean showMyPosition;
    private boolean showRooms;

    public LocationListView(Context context, onItemClickListener locationListener, onItemClickListener myPositionListener,
                            boolean showMyPosition, boolean showRooms) {
        super(context);
        this.locationListener = locationListener;
        this.myPositionListener = myPositionListener;
        this.showMyPosition = showMyPosition;
        this.showRooms = showRooms;
        init();
    }

    /**
     * Built from a layout, the view has no listeners and shows neither my position nor rooms; the
     * location listener can be set later with setOnLocationClickListener.
     */
    public LocationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnLocationClickListener(onItemClickListener listener) {
        this.locationListener = listener;
    }

    private void init() {
        setOnItemClickListener((parent, view, position, id) -> {
            String[] row = rows.get(position);
            // The my-position listener is called without a null check, so it must be given
            // whenever showMyPosition is true.
            if (row[1] == null) {
                myPositionListener.onItemClick(row, row[0], "", "", "");
            } else if (locationListener != null) {
                locationListener.onItemClick(row, row[0], row[1], "", "");
            }
        });
        // The empty filter lists every place, since the LIKE pattern becomes % and every label
        // starts with the empty text.
        filter("");
    }

    @Override
    public void filter(CharSequence text) {
        rows.clear();
        String myPosition = ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_my_position_button");
        // The localized my-position label stays when it starts with the typed text, ignoring case.
        if (showMyPosition && myPosition.toLowerCase().startsWith(String.valueOf(text).toLowerCase())) {
            rows.add(new String[]{myPosition, null});
        }
        // The text becomes a LIKE prefix pattern, e.g. ab gives ab%; rooms get the same pattern
        // only when shown, otherwise the empty string.
        String like = text + "%";
        Cursor cursor = null;
        try {
            cursor = SQLiteQueryFactory.buildShowDataCursor(getContext(), getContext().getString(R.string.sql_req_select_location_list),
                    new String[]{like, showRooms ? like : ""});
            while (cursor.moveToNext()) {
                rows.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        } catch (Exception e) {
            // A failed query is only logged, and the list keeps the rows read before the failure.
            Timber.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        List<String> names = new ArrayList<>();
        for (String[] row : rows) {
            names.add(row[0]);
        }
        // The names are taken in row order, so list positions stay aligned with rows.
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }
}
