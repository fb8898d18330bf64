package com.syrivel.domain.appdriver;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * A behaviour that an item's XML attributes give to its built view.
 */
public interface IViewBehavior<V> {

    void apply(V view, XMLNode node);

    /**
     * Same as {@link #apply(Object, XMLNode)}, with the click strategies taken from the builder.
     */
    void apply(BehaviourStrategyBuilder strategyBuilder, V view, XMLNode node);
}
