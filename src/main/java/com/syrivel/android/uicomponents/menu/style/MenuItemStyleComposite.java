/*
 * Chains menu item styles: each added style receives the view the previous one returned, and the
 * last result is returned. With no styles, the input view comes back unchanged.
 */
package com.syrivel.android.uicomponents.menu.style;

import android.view.View;

import com.syrivel.android.uicomponents.menu.MenuItemStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies its styles in the order they were added.
 */
public class MenuItemStyleComposite implements MenuItemStyle {

    private final List<MenuItemStyle> styles = new ArrayList<>();

    public void add(MenuItemStyle style) {
        styles.add(style);
    }

    @Override
    public View applyTo(View menuView) {
        View view = menuView;
        for (MenuItemStyle style : styles) {
            view = style.applyTo(view);
        }
        return view;
    }
}
