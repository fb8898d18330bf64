/*
 * Shows or hides the counter of a menu row according to DrawerMenu.hasAllPermissions(), and puts
 * the warning text in it while any permission is missing.
 */
package com.syrivel.android.uicomponents.menu.style;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.menu.DrawerMenu;
import com.syrivel.android.uicomponents.menu.MenuItemStyle;

/**
 * Badge of the settings entry: a "!" while a permission the app needs is off.
 */
class SettingWarningBadgeMenuItemStyle implements MenuItemStyle {

    private static final String WARNING = "!";

    private final Context context;

    SettingWarningBadgeMenuItemStyle(Context context) {
        this.context = context;
    }

    @Override
    public View applyTo(View menuView) {
        TextView counterView = menuView.findViewById(R.id.counter);
        // Rows whose layout has no counter view are returned untouched.
        if (counterView != null) {
            if (DrawerMenu.hasAllPermissions()) {
                // Visibility is set in both branches, so the badge never keeps whatever state the
                // row's layout started with.
                counterView.setVisibility(View.GONE);
            } else {
                counterView.setText(WARNING);
                counterView.setVisibility(View.VISIBLE);
            }
        }
        return menuView;
    }
}
