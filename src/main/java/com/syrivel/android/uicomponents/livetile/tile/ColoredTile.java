/*
 * Tile that paints the whole cell view with its background colour string, parsed by ColorParser
 * every time the view is bound.
 */
package com.syrivel.android.uicomponents.livetile.tile;

import android.view.View;

import com.syrivel.android.core.utils.ColorParser;

class ColoredTile extends AbstractTile {

    private final String backgroundColor;

    public ColoredTile(final String title, final String label, final String action, final String backgroundColor) {
        super(title, label, action);
        this.backgroundColor = backgroundColor;
    }

    @Override
    protected void bindView(final View convertView) {
        convertView.setBackgroundColor(ColorParser.parseColor(backgroundColor));
    }
}
