/*
 * Stores values by key in a HashMap, so a later put replaces the earlier value and null keys and
 * values are accepted.
 */
package com.syrivel.infrastructure.android.utils;

import com.syrivel.domain.map.utils.IObjectBundle;

import java.util.HashMap;
import java.util.Map;

/**
 * IObjectBundle held in memory: the objects themselves are kept, nothing is serialized.
 */
public class SimpleObjectBundle implements IObjectBundle {

    private final Map<String, Object> objects = new HashMap<>();

    @Override
    public boolean containKey(String key) {
        return objects.containsKey(key);
    }

    @Override
    public Object get(String key) {
        // Gives null both for a missing key and for a stored null; containKey tells them apart.
        return objects.get(key);
    }

    @Override
    public void put(String key, Object value) {
        objects.put(key, value);
    }
}
