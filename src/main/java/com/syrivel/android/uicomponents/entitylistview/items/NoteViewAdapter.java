/*
 * Note rows in the two-line layout: the base holder fills the name, and the description view takes
 * the text from secondLine. Subclasses override secondLine and getEntityClass together to show
 * another field in the same row.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Note rows: the annotated entity's name over the note text. Subclasses show another second line
 * in the same row.
 */
public class NoteViewAdapter extends AbstractRecyclerViewAdapter {

    public NoteViewAdapter(final Context context, final XMLNode node) {
        super(context, node, null);
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new ViewHolder(inflateItemLayout(getLayoutId()));
    }

    @Override
    public Class getEntityClass() {
        return Note.class;
    }

    /**
     * Overridden by ScanHistoryViewAdapter; the cast works only while getEntityClass returns Note,
     * so the two must change together.
     */
    protected String secondLine(final AbstractEntity entity) {
        return ((Note) entity).text;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_two_lines;
    }

    private class ViewHolder extends AbstractViewHolder {
        private final TextView text;

        ViewHolder(final View view) {
            super(view);
            text = view.findViewById(R.id.db_description);
        }

        @Override
        protected void populate(final AbstractEntity entity) {
            super.populate(entity);
            // Calls the overridable hook, so a subclass changes the second line without its own
            // holder.
            text.setText(secondLine(entity));
            applyColorStyle(entity);
        }
    }
}
