package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Scan history rows: what was scanned and its other info.
 */
public class ScanHistoryViewAdapter extends AbstractRecyclerViewAdapter {

    public ScanHistoryViewAdapter(final Context context, final XMLNode node) {
        super(context, node, null);
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new ViewHolder(inflateItemLayout(getLayoutId()));
    }

    @Override
    public Class getEntityClass() {
        return ScanHistoryItem.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_two_lines;
    }

    private class ViewHolder extends AbstractViewHolder {
        private final TextView otherInfo;

        ViewHolder(final View view) {
            super(view);
            otherInfo = view.findViewById(R.id.db_description);
        }

        @Override
        protected void populate(final AbstractEntity entity) {
            super.populate(entity);
            otherInfo.setText(((ScanHistoryItem) entity).otherInfo);
            applyColorStyle(entity);
        }
    }
}
