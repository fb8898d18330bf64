/*
 * Gives a view clickable styling when its node carries any navigation attribute: targetAction,
 * targetRef or link. The public overloads pass either the default strategy or one from a
 * BehaviourStrategyBuilder to the private apply. Only the look and clickability change here; the
 * click listeners come from other behaviours.
 */
package com.syrivel.infrastructure.android.appdriver.itemstrategy;

import android.view.View;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.appdriver.BehaviourStrategyBuilder;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.infrastructure.plist.XMLNode;

public class RenderAsClickableBehaviour implements IViewBehavior<View> {

    public interface RenderAsClickableBehaviourStrategy {
        void render(View parent);
    }

    /**
     * Padding is zeroed after the background is set because setting a background can replace the
     * padding with the drawable's own; reversing the order would let that padding win.
     */
    public static final RenderAsClickableBehaviourStrategy DEFAULT_STRATEGY = parent -> {
        parent.setBackgroundResource(R.drawable.action_bar_item);
        parent.setPadding(0, 0, 0, 0);
        parent.setClickable(true);
    };


    @Override
    public void apply(View parent, XMLNode childNode) {
        apply(DEFAULT_STRATEGY, parent, childNode);
    }

    @Override
    public void apply(BehaviourStrategyBuilder strategyBuilder, View parent, XMLNode childNode) {
        apply(strategyBuilder.buildRenderAsClickableBehaviourStrategy(), parent, childNode);
    }

    private void apply(RenderAsClickableBehaviourStrategy strategy, View parent, XMLNode childNode){
        String targetAction = childNode.getAttribute("targetAction");
        String targetRef = childNode.getAttribute("targetRef");
        String link = childNode.getAttribute("link");

        // One non-empty attribute is enough; a node with only targetAction still renders as
        // clickable.
        if (StringUtils.isNotNullAndNotEmpty(targetAction) || StringUtils.isNotNullAndNotEmpty(targetRef) || StringUtils.isNotNullAndNotEmpty(link)) {
            strategy.render(parent);
        }
    }
}
