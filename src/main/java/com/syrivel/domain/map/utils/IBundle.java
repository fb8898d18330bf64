/*
 * Declares typed put and get calls over string keys, with booleans read against a default; a
 * serializable value is read back by filling the empty object that a factory creates.
 */
package com.syrivel.domain.map.utils;

/**
 * Key-value extras, whatever holds them (an intent, a bundle, preferences).
 */
public interface IBundle {

    void putInt(String key, Integer value);

    void putString(String key, String value);

    void putBoolean(String key, Boolean value);

    void putSerializable(String key, ISerializable value);

    String getString(String key);

    Integer getInt(String key);

    boolean getBoolean(String key, boolean defaultValue);

    <T extends ISerializable> T getSerializable(String key, ISerializableFactory<T> factory);

    boolean containKey(String key);

    void remove(String key);
}
