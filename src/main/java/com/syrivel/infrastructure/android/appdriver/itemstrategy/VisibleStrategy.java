/*
 * Hides a view when the current login provider denies access to the comma-separated roles in the
 * node's visibility attribute. A new provider is created on every apply. The view is only ever set
 * to GONE, never made visible again.
 */
package com.syrivel.infrastructure.android.appdriver.itemstrategy;

import android.view.View;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginProvider;
import com.syrivel.domain.appdriver.BehaviourStrategyBuilder;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.infrastructure.plist.XMLNode;

public class VisibleStrategy implements IViewBehavior<View> {

    @Override
    public void apply(View parent, XMLNode childNode) {
        String visibility = childNode.getAttribute("visibility");
        // Precondition: the node must have a visibility attribute, since replaceAll is called on
        // it directly; whitespace is stripped first, so "a, b" yields "a" and "b".
        String[] visibilities = StringUtils.split(visibility.replaceAll("\\s", ""), ",");

        LoginProvider loginProvider = LoginService.createProvider(parent.getContext());

        // An empty list means visible without asking the provider; otherwise canAccess decides for
        // the whole list.
        boolean isVisible = visibilities.length <= 0 || loginProvider.canAccess(visibilities);
        if (!isVisible) {
            parent.setVisibility(View.GONE);
        }
    }

    @Override
    public void apply(BehaviourStrategyBuilder strategyBuilder, View parent, XMLNode childNode) {
        apply(parent, childNode);
    }
}
