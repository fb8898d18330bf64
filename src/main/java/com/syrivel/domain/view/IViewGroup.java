package com.syrivel.domain.view;

/**
 * A page element that holds other elements.
 */
public interface IViewGroup<V> extends IView<V> {

    void add(V element);

    /**
     * Called once every child has been added.
     */
    void onCompositionComplete();
}
