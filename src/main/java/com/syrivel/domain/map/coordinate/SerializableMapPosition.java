/*
 * Adapts a MapPosition to SerializeStream by writing x, y and the floorplan name, then reading
 * them back in the same order. The name and foreign id are not written, so a deserialized position
 * has empty ones. The factory creates a placeholder around a null position that deserialize
 * replaces.
 */
package com.syrivel.domain.map.coordinate;

import com.syrivel.domain.map.utils.ISerializable;
import com.syrivel.domain.map.utils.ISerializableFactory;
import com.syrivel.domain.map.utils.SerializeStream;

public class SerializableMapPosition implements ISerializable {

    public static SerializableMapPosition newSerializableMapPosition(MapPosition position) {
        return new SerializableMapPosition(position);
    }

    public static ISerializableFactory<SerializableMapPosition> newSerializerFactory() {
        return () -> new SerializableMapPosition(MapPosition.newNullPosition());
    }

    private MapPosition position;

    private SerializableMapPosition(MapPosition position) {
        this.position = position;
    }

    @Override
    public void serialize(SerializeStream stream) {
        stream.writeFloat(position.getX());
        stream.writeFloat(position.getY());
        stream.writeString(position.getFloorplanName());
    }

    @Override
    public void deserialize(SerializeStream stream) {
        // Java evaluates arguments left to right, so the reads follow the write order: x, y,
        // floorplan.
        this.position = MapPosition.newPosition(stream.readFloat(), stream.readFloat(), stream.readString());
    }

    public MapPosition readPosition() {
        return position;
    }
}
