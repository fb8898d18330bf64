/*
 * Buffers views in a list in the order added and, when the group is itself added to a parent,
 * passes each one to that parent, so they become the parent's direct children instead of sitting
 * in a wrapper.
 */
package com.syrivel.infrastructure.android.view;

import android.view.View;
import android.view.ViewGroup;

import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects child views and hands them over to the parent group it is added to
 */
public class ItemsGroup implements IViewGroup<View> {

    private List<View> childViews;

    public ItemsGroup() {
        childViews = new ArrayList<>();
    }

    @Override
    public void addTo(IViewGroup<View> parentGroup) {
        // The list is not cleared, so calling addTo again passes the same views a second time.
        for (View view : childViews) {
            parentGroup.add(view);
        }
    }

    @Override
    public void apply(IViewBehavior<View> strategy, XMLNode node) { }

    @Override
    public void add(View viewChild) {
        childViews.add(viewChild);
    }

    @Override
    public void onCompositionComplete() { }

    @Override
    public void register(ViewGroup viewGroup) { }
}
