package com.syrivel.android.uicomponents.livetile.tile;

import android.view.View;

/**
 * One live tile: title, label (the result of its query), smart action, and how it draws itself.
 */
public interface Tile {

    String getTitle();

    String getLabel();

    String getAction();

    Tile applyTo(View convertView);
}
