/*
 * Builds the two menu adapters from a list of item styles, copying the list into an array each
 * time. The contextual adapter gets both the action-bar icon layout and the sidebar item layout,
 * while the sidebar adapter gets only the sidebar item layout.
 */
package com.syrivel.android.uicomponents.menu.adapter;

import android.content.Context;
import android.widget.SpinnerAdapter;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.menu.MenuItemStyle;

import java.util.List;

public class MenuAdapterFactory {

    public static SpinnerAdapter newContextualMenuAdapter(Context context, List<MenuItemStyle> menuListAdapter) {
        return new ContextualMenuAdapter(context, R.layout.menu_contextual_actionbar_icon,
                R.layout.menu_sidebar_item, menuListAdapter.toArray(new MenuItemStyle[0]));
    }

    public static SideBarAdapter newSideBarMenuAdapter(Context context, List<MenuItemStyle> menuListAdapter) {
        return new SideBarAdapter(context, R.layout.menu_sidebar_item, menuListAdapter.toArray(new MenuItemStyle[0]));
    }
}
