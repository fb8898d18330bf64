/*
 * Read-only text item for MapMenuView. inflate builds map_menu_item_readonly_text and keeps its
 * text view, and performAction does nothing.
 */
package com.syrivel.infrastructure.android.view.map;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;

public class MapTextNullAction implements MapMenuAction {

    private TextView textView;

    /**
     * Call this only after inflate, because textView is assigned there and is null before that.
     */
    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container) {
        final View view = inflater.inflate(R.layout.map_menu_item_readonly_text, container, false);
        textView = view.findViewById(R.id.text_button);
        textView.setClickable(false);
        return view;
    }

    @Override
    public void performAction(View view) { }
}
