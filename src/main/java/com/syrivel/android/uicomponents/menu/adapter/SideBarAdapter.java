package com.syrivel.android.uicomponents.menu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.syrivel.android.uicomponents.menu.MenuItemStyle;

/**
 * Items of the side drawer: each row is inflated from the layout and given its item's styles.
 */
public class SideBarAdapter extends ArrayAdapter<MenuItemStyle> {

    private final int layout;

    public SideBarAdapter(Context context, int layout, MenuItemStyle[] items) {
        super(context, layout, items);
        this.layout = layout;
    }

    /**
     * Rows are not recycled: a style only sets what its item has (a click action, a badge).
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        return getItem(position).applyTo(row);
    }
}
