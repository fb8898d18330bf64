package com.syrivel.infrastructure.android.floorplan.serializing;

import com.syrivel.android.map.floorplan.loader.DeserializeHelper;

/**
 * The readers of the compiled floor-plan arrays (each array is a short count and its elements), as
 * the floor-plan loaders of the map have them.
 */
class SerializerHelper extends DeserializeHelper {
}
