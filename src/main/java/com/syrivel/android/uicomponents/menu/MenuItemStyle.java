package com.syrivel.android.uicomponents.menu;

import android.view.View;

/**
 * One part of how a menu item looks and behaves, applied to its inflated view.
 */
public interface MenuItemStyle {

    MenuItemStyle NULL = menuView -> menuView;

    View applyTo(View menuView);
}
