/*
 * Exhibitor rows whose entities are ExhibitorShortlist, with a distance line under the normal
 * binding that appears only once a distance is known.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Shortlisted exhibitor rows (ExhibitorShortlist) showing, once known, the walking distance to the
 * exhibitor's booth.
 */
public class ExhibitorMapViewAdapter extends ExhibitorViewAdapter {

    public ExhibitorMapViewAdapter(final Context context, final XMLNode node) {
        super(context, node);
    }

    @Override
    public void onBindViewHolder(final AbstractViewHolder viewHolder, final int position) {
        super.onBindViewHolder(viewHolder, position);
        // The cast holds because getEntityClass makes the adapter build ExhibitorShortlist rows.
        final int distance = ((ExhibitorShortlist) dataRows.get(position)).getDistance();
        final TextView distanceView = viewHolder.itemView.findViewById(R.id.db_distance);
        // Visibility is set in both branches because holders are recycled, and a reused row must
        // not keep the previous row's distance.
        if (distance == ExhibitorShortlist.UNKNOWN_DISTANCE) {
            distanceView.setVisibility(View.GONE);
        } else {
            distanceView.setText(context.getString(R.string.exhibitor_distance_format, distance));
            distanceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Class getEntityClass() {
        return ExhibitorShortlist.class;
    }
}
