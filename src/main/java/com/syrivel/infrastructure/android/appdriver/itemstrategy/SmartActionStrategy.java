/*
 * Makes a view broadcast a smart-action intent named by the node's smartAction attribute when
 * clicked. Nothing is set when the attribute is missing or empty. The strategy builder overload
 * ignores the builder and behaves the same.
 */
package com.syrivel.infrastructure.android.appdriver.itemstrategy;

import android.content.Context;
import android.view.View;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.appdriver.BehaviourStrategyBuilder;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

public class SmartActionStrategy implements IViewBehavior<View> {

    @Override
    public void apply(View parent, XMLNode childNode) {
        String smartAction = childNode.getAttribute("smartAction");
        if (StringUtils.isNotNullAndNotEmpty(smartAction)) {
            // The attribute value is captured here, and the intent is built anew on each click
            // from the clicked view's context.
            parent.setOnClickListener(v -> broadcastSmartAction(v.getContext(), smartAction));
        }
    }

    private void broadcastSmartAction(Context context, String smartAction) {
        context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(smartAction, context));
    }

    @Override
    public void apply(BehaviourStrategyBuilder strategyBuilder, View parent, XMLNode childNode) {
        // No custom strategy exists for smart actions.
        apply(parent, childNode);
    }
}
