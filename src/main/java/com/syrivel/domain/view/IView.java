package com.syrivel.domain.view;

import android.view.ViewGroup;

import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * One element of an app-driver page, built from its XML node.
 */
public interface IView<V> {

    void addTo(IViewGroup<V> parentView);

    void apply(IViewBehavior<V> behavior, XMLNode node);

    /**
     * Called once the view is built, with the page container whose local lifecycle events concern it.
     */
    void register(ViewGroup viewGroup);
}
