/*
 * Lends out objects by position, building each slot's object once through the factory and reusing
 * it for every later position that folds onto the same slot.
 */
package com.syrivel.infrastructure.android.utils;

import java.util.HashMap;
import java.util.Map;

public class ViewPool<T> {

    public interface ViewFactory<T> {
        T create();
    }

    private int poolSize;
    private Map<Integer, T> elements;
    private ViewPool.ViewFactory<T> factory;

    public ViewPool(ViewPool.ViewFactory<T> factory, int poolSize) {
        this.poolSize = poolSize;
        elements = new HashMap<>();
        this.factory = factory;
    }

    public T acquire(int position) {
        // With poolSize 3, positions 1 and 4 share key 1; a poolSize of 0 throws.
        int key = position % poolSize;
        if (!elements.containsKey(key)) {
            elements.put(key, factory.create());
        }
        return elements.get(key);
    }
}
