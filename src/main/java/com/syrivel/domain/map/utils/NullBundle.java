/*
 * IBundle that stores nothing and answers every read with a fixed fallback: puts and removes are
 * ignored, containKey is always false, getInt gives -1, getString gives an empty string, and
 * getSerializable returns whatever the supplied factory creates.
 */
package com.syrivel.domain.map.utils;

public class NullBundle implements IBundle {

    /**
     * Shared instance; the class holds no state, so one instance serves all callers.
     */
    public static final NullBundle NULL = new NullBundle();

    @Override
    public void remove(String key) { }

    @Override
    public Integer getInt(String key) {
        return -1;
    }

    @Override
    public void putString(String key, String value) {}

    @Override
    public <T extends ISerializable> T getSerializable(String key, ISerializableFactory<T> factory) {
        // The factory must be non-null because it is called on every read.
        return factory.create();
    }

    @Override
    public void putSerializable(String key, ISerializable serializable) {}

    @Override
    public boolean containKey(String key) {
        return false;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // No key is ever present, so the given default is returned.
        return defaultValue;
    }

    @Override
    public String getString(String key) { return ""; }

    @Override
    public void putInt(String key,Integer value) {
    }

    @Override
    public void putBoolean(String key,Boolean value) {
    }
}
