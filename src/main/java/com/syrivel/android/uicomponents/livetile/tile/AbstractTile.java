/*
 * Base tile that holds the title, label and action strings for one grid cell. When bound to a cell
 * view, it shows the label view if the label is non-empty and then hands the view to the
 * subclass's bindView.
 */
package com.syrivel.android.uicomponents.livetile.tile;

import android.view.View;

import com.syrivel.android.R;

public abstract class AbstractTile implements Tile {

    private final String title;
    private final String label;
    private final String action;

    public AbstractTile(final String title, final String label, final String action) {
        this.title = title;
        this.label = label;
        this.action = action;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public Tile applyTo(final View convertView) {
        // A null label throws here. An empty label leaves label_id at whatever visibility the
        // reused view already had.
        if (!this.label.isEmpty()) {
            convertView.findViewById(R.id.label_id).setVisibility(View.VISIBLE);
        }
        bindView(convertView);
        return this;
    }

    protected abstract void bindView(View convertView);
}
