/*
 * Attaches a click handler that runs the action named by the node's targetAction attribute, with
 * targetActionParameter as its argument. The action is resolved once at apply time and reused for
 * every click. The strategy builder overload behaves the same.
 */
package com.syrivel.infrastructure.android.appdriver.itemstrategy;

import android.view.View;

import com.syrivel.android.core.appdriver.action.AppDriverAction;
import com.syrivel.android.core.appdriver.action.AppDriverActionFactory;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.appdriver.BehaviourStrategyBuilder;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.infrastructure.plist.XMLNode;

public class TargetActionStrategy implements IViewBehavior<View> {
    @Override
    public void apply(View parent, XMLNode childNode) {
        String targetAction = childNode.getAttribute("targetAction");
        String targetActionParameter = childNode.getAttribute("targetActionParameter");

        if (StringUtils.isNotNullAndNotEmpty(targetAction)) {
            // targetActionParameter may be null when the node lacks it; it is handed to the
            // factory as is.
            AppDriverAction appDriverAction = AppDriverActionFactory.resolveAction(targetAction, targetActionParameter);
            // Replaces any click listener already set on the view.
            parent.setOnClickListener(v -> appDriverAction.performAction(v.getContext()));
        }
    }

    @Override
    public void apply(BehaviourStrategyBuilder strategyBuilder, View parent, XMLNode childNode) {
        apply(parent, childNode);
    }
}
