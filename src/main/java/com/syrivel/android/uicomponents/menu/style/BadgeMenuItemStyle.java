/*
 * Shows a counter badge on a menu row. On each applyTo it finds the row's counter TextView and
 * shows the count for its counter id from CounterList, or hides the view when the count is zero.
 */
package com.syrivel.android.uicomponents.menu.style;

import android.view.View;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.uicomponents.menu.MenuItemStyle;
import com.syrivel.android.uicomponents.menu.parsing.CounterList;

class BadgeMenuItemStyle implements MenuItemStyle {
    private final String counterId;
    private TextView counterView;

    BadgeMenuItemStyle(final String id) {
        this.counterId = id;
    }

    @Override
    public View applyTo(View menuView) {
        counterView = menuView.findViewById(R.id.counter);
        updateCounterView();
        return menuView;
    }

    private void updateCounterView() {
        // The count is read only when a counter view exists and a user is logged in. Otherwise it
        // is treated as 0, which hides the badge.
        int numberOfItems = (counterView != null && LoginService.isUserLogged(counterView.getContext())) ? 
                CounterList.getCounterResult(counterId) : 0;
        if (counterView != null) {
            if (numberOfItems == 0) {
                counterView.setVisibility(View.GONE);
            } else {
                counterView.setVisibility(View.VISIBLE);
                counterView.setText(String.valueOf(numberOfItems));
            }
        }
    }
}
