/*
 * Adapts menu item styles to a spinner used as an overflow menu. The closed view is the same plain
 * layout for every position. Each drop-down row is inflated fresh and handed to its item's style,
 * which returns the row to show.
 */
package com.syrivel.android.uicomponents.menu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.syrivel.android.uicomponents.menu.MenuItemStyle;

/**
 * Overflow menu of the action bar: the closed spinner shows the overflow icon, its drop-down the
 * styled items.
 */
public class ContextualMenuAdapter extends ArrayAdapter<MenuItemStyle> {

    private final int layout;
    private final int dropDownLayout;

    public ContextualMenuAdapter(Context context, int layout, int dropDownLayout, MenuItemStyle[] items) {
        super(context, layout, items);
        this.layout = layout;
        this.dropDownLayout = dropDownLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView works here because nothing position-dependent is bound to the closed
        // view.
        return convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = LayoutInflater.from(getContext()).inflate(dropDownLayout, parent, false);
        return getItem(position).applyTo(row);
    }
}
