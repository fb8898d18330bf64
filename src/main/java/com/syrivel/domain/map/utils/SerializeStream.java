package com.syrivel.domain.map.utils;

/**
 * A stream of typed values, read back in the order they were written.
 */
public interface SerializeStream {

    String readString();

    Integer readInt();

    Float readFloat();

    Boolean readBoolean();

    void writeInt(Integer value);

    void writeString(String value);

    void writeFloat(Float value);

    void writeBoolean(Boolean value);

    void close();
}
