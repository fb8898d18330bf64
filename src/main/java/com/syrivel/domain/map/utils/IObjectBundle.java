package com.syrivel.domain.map.utils;

/**
 * Objects kept by key across a configuration change of the map screen (not serialized).
 */
public interface IObjectBundle {

    boolean containKey(String key);

    Object get(String key);

    void put(String key, Object value);
}
