/*
 * When a node's showBorder attribute is true, appends a separator layout to the view and clears
 * its top and bottom padding. Both apply overloads behave the same; the strategy builder is
 * ignored.
 */
package com.syrivel.infrastructure.android.appdriver.itemstrategy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrivel.android.R;
import com.syrivel.domain.appdriver.BehaviourStrategyBuilder;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.infrastructure.plist.XMLNode;

public class ShowBorderStrategy implements IViewBehavior<View> {
    @Override
    public void apply(View parent, XMLNode childNode) {
        boolean showBorder = childNode.getAttributeAsBoolean("showBorder");
        if (showBorder) {
            // Precondition: with showBorder set, the view must be a ViewGroup, or this cast
            // throws.
            ViewGroup container = (ViewGroup) parent;
            // Attached as the last child, so the separator follows any children added before this
            // behaviour runs.
            LayoutInflater.from(container.getContext()).inflate(R.layout.separator, container, true);
            // Keeps left and right padding and zeroes top and bottom.
            parent.setPadding(container.getPaddingLeft(), 0, container.getPaddingRight(), 0);
        }
    }

    @Override
    public void apply(BehaviourStrategyBuilder strategyBuilder, View parent, XMLNode childNode) {
        apply(parent, childNode);
    }
}
