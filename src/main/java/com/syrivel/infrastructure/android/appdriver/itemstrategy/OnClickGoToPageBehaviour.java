/*
 * Wires a click handler that navigates to the page named by a node's targetRef attribute. The two
 * public apply overloads differ only in the strategy they pass to the private one. That is either
 * the built-in default, which broadcasts a go-to-page intent, or one supplied by a
 * BehaviourStrategyBuilder. A node with a missing or empty targetRef leaves the view's current
 * listener untouched.
 */
package com.syrivel.infrastructure.android.appdriver.itemstrategy;

import android.content.Intent;
import android.view.View;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.appdriver.BehaviourStrategyBuilder;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

public class OnClickGoToPageBehaviour implements IViewBehavior<View> {

    public interface OnClickGoToPageStrategy {
        void onClick(View view, String targetRef);
    }

    /**
     * Uses the clicked view's context at click time to build and broadcast the navigation intent.
     */
    public static final OnClickGoToPageStrategy DEFAULT_STRATEGY = (v, targetRef) -> {
        Intent intent = NavigationIntentFactory.buildGoToPageIntent(v.getContext(), targetRef);
        v.getContext().sendBroadcast(intent);
    };

    @Override
    public void apply(View parent, XMLNode childNode) {
        apply(DEFAULT_STRATEGY, parent, childNode);
    }

    @Override
    public void apply(BehaviourStrategyBuilder strategyBuilder, View parent, XMLNode childNode) {
        apply(strategyBuilder.buildOnClickGoToPageStrategy(), parent, childNode);
    }

    private void apply(final OnClickGoToPageStrategy onClickStrategy, View parent, XMLNode childNode) {
        String targetRef = childNode.getAttribute("targetRef");
        if (StringUtils.isNotNullAndNotEmpty(targetRef)) {
            // Replaces any click listener already on the view; targetRef is read once here and
            // captured for every later click.
            parent.setOnClickListener(v -> onClickStrategy.onClick(v, targetRef));
        }
    }
}
