package com.syrivel.domain.map.utils;

/**
 * An object that writes itself to and reads itself from a SerializeStream, in one field order.
 */
public interface ISerializable {

    void serialize(SerializeStream stream);

    void deserialize(SerializeStream stream);
}
