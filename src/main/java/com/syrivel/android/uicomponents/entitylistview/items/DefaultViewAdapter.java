/*
 * Basic adapter that shows a title from datatype_layout_basic and, when the node's
 * targetParameterName is "day", replaces it with the entity's name parsed as a date and formatted
 * with long weekday and month names.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.data.utils.DateUtils;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.plist.XMLNode;

public class DefaultViewAdapter extends AbstractRecyclerViewAdapter {
    private static final String DAY_PARAMETER = "day";
    private final String dataType;
    private final String targetRef;
    private String targetParameterToSend;

    /**
     * Reads the same node attributes as the base into its own fields; a missing
     * targetParameterName becomes empty, so the equals check in populate never sees null.
     */
    public DefaultViewAdapter(Context c, XMLNode node) {
        super(c, node, null);
        dataType = node.getAttribute("dataType");
        targetRef = node.getAttribute("targetRef");

        targetParameterToSend = node.getAttribute("targetParameterName");
        if (targetParameterToSend == null) {
            targetParameterToSend = Constants.EMPTY_STRING;
        }
    }

    @Override
    public AbstractRecyclerViewAdapter.AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflateItemLayout(getLayoutId());
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    private class ViewHolder extends AbstractViewHolder {

        public ViewHolder(View v) {
            super(v);
            // Replaces the base's name view with the title view, so the base populate and
            // applyColorStyle write to it.
            name = v.findViewById(R.id.db_title);
        }

        public void populate(AbstractEntity entity) {
            super.populate(entity);

            // Runs after super.populate, so the formatted date overwrites the raw name set there.
            if (targetParameterToSend.equals(DAY_PARAMETER)) {
                name.setText(DateUtils.INSTANCE.formatLongWeekdayLongMonth(SQLiteQueryUtils.parseDate(entity.name)));
            }

            applyColorStyle(entity);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.datatype_layout_basic;
    }

    @Override
    public Class getEntityClass() {
        return Default.class;
    }
}
