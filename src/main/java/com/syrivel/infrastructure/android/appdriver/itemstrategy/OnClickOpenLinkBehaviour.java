/*
 * Makes a view open the web link given in a node's link attribute when clicked. Both public apply
 * overloads pick a strategy and pass it to the private one. That is either the default below or
 * one built by a BehaviourStrategyBuilder. A missing or empty link sets no listener.
 */
package com.syrivel.infrastructure.android.appdriver.itemstrategy;

import android.content.Context;
import android.view.View;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.domain.appdriver.BehaviourStrategyBuilder;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.infrastructure.plist.XMLNode;

public class OnClickOpenLinkBehaviour implements IViewBehavior<View> {

    public interface OnClickOpenLinkStrategy {
        void onClick(View view, String link);
    }

    /**
     * Builds a new open-web smart action on each click through PluginAbstractFactory and runs it
     * with the clicked view's context.
     */
    public static final OnClickOpenLinkStrategy DEFAULT_STRATEGY = new OnClickOpenLinkStrategy() {

        @Override
        public void onClick(View view, String link) {
            openWeb(view.getContext(), link);
        }

        private void openWeb(Context context, String link) {
            PluginAbstractFactory.newSmartActionFactory()
                    .newOpenWebAction(link)
                    .execute(context);
        }
    };


    @Override
    public void apply(View parent, XMLNode childNode) {
        apply(DEFAULT_STRATEGY, parent, childNode);
    }

    @Override
    public void apply(BehaviourStrategyBuilder strategyBuilder, View parent, XMLNode childNode) {
        apply(strategyBuilder.buildOnClickOpenLinkStrategy(), parent, childNode);
    }

    private void apply(final OnClickOpenLinkStrategy onClickOpenLinkStrategy, View parent, XMLNode childNode) {
        String link = childNode.getAttribute("link");
        if (StringUtils.isNotNullAndNotEmpty(link)) {
            // The link is read once at apply time; this overwrites any click listener another
            // behaviour set earlier on the same view.
            parent.setOnClickListener(v -> onClickOpenLinkStrategy.onClick(v, link));
        }
    }
}
