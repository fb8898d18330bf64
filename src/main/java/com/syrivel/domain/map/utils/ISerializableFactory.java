package com.syrivel.domain.map.utils;

/**
 * Creates the empty object that a stream is read into.
 */
public interface ISerializableFactory<T extends ISerializable> {

    T create();
}
