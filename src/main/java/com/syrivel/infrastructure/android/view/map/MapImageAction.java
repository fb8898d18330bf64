/*
 * Base class for map menu actions shown as an image button. inflate builds the map_menu_item
 * layout and sets the drawable passed to the constructor, while subclasses supply performAction.
 */
package com.syrivel.infrastructure.android.view.map;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.syrivel.android.R;

public abstract class MapImageAction implements MapMenuAction {

    private int drawable;

    protected MapImageAction(int drawable) {
        this.drawable = drawable;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container) {
        final View view = inflater.inflate(R.layout.map_menu_item, container, false);
        ((ImageButton) view.findViewById(R.id.image_button)).setImageResource(drawable);
        return view;
    }
}
