/*
 * Persists one geolocation position in the edition's SharedPreferences under fixed keys, tagged
 * with a PositionType. save writes the coordinates, the three strings and the type ordinal. load
 * reads them back, and falls back to origin with empty strings when no preferences object is
 * available. clear resets only the coordinates and the type. loadAsMapPosition builds on load and
 * labels the result with a localized name.
 */
package com.syrivel.data.local.sharedpreferences

import com.syrivel.android.core.container.EditionPreferences
import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants.PositionType
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition
import com.syrivel.data.local.ResourceUtils
import com.syrivel.domain.map.coordinate.MapPosition

object MapPositionPersistentStorage {
    fun loadAsMapPosition(): MapPosition {
        val location: DefaultGeolocationPosition = load()
        // When both coordinates are 0 the floorplan is blanked; after clear() the old floorplan
        // string is still stored, but x=0 and y=0 make it "".
        return MapPosition.newPosition(
            location.x,
            location.y,
            if (isPostionEmpty(location.x, location.y)) "" else location.getFloorplan(),
            ResourceUtils.getLocalizedString("map_wayfinding_my_position_button")
        )
    }

    fun saveIAmHere(position: GeolocationPosition){
        save(position, PositionType.I_AM_HERE)
    }

    fun saveLastKnown(position: GeolocationPosition){
        save(position, PositionType.LAST_KNOWN)
    }

    fun saveGeolocated(position: GeolocationPosition){
        save(position, PositionType.GEOLOCATED)
    }
    fun load(): DefaultGeolocationPosition {
        val settings = EditionPreferences.get()
        var position: DefaultGeolocationPosition? = null
        // A null settings object leaves position null, so the origin default below is used.
        if (settings != null) {
            val positionX = settings.getFloat("GEOLOCATION_COORDINATE_X", 0.0f)
            val positionY = settings.getFloat("GEOLOCATION_COORDINATE_Y", 0.0f)
            val floorplan = settings.getString("GEOLOCATION_COORDINATE_FLOORPLAN", "")
            val positionName = settings.getString("GEOLOCATION_COORDINATE_NAME", "")
            val id = settings.getString("GEOLOCATION_COORDINATE_ID", "")
            position = DefaultGeolocationPosition(
                MapPosition.newPosition(
                    positionX,
                    positionY,
                    floorplan,
                    positionName,
                    id
                )
            )
        }
        return position
            ?: DefaultGeolocationPosition(MapPosition.newPosition(0f, 0f, "", "", ""))
    }

    fun save(position: GeolocationPosition, type: PositionType)  {
        val settings = EditionPreferences.get()
        if (settings != null) {
            val editor = settings.edit()
            editor.putFloat("GEOLOCATION_COORDINATE_X", position.x)
            editor.putFloat("GEOLOCATION_COORDINATE_Y", position.y)
            editor.putString("GEOLOCATION_COORDINATE_FLOORPLAN", position.getFloorplan())
            editor.putString("GEOLOCATION_COORDINATE_NAME", position.getPositionName())
            editor.putString("GEOLOCATION_COORDINATE_ID", position.getForeignID())
            // Only the ordinal is stored, so reordering the PositionType constants changes the
            // meaning of values already saved.
            editor.putInt("GEOLOCATION_COORDINATE_POSITION_TYPE", type.ordinal)
            // apply commits the edit asynchronously, so an immediate load may run before the write
            // reaches disk.
            editor.apply()
        }
    }

    fun clear() {
        val setting = EditionPreferences.get()
        if (setting != null) {
            val editor = setting.edit()
            editor.putFloat("GEOLOCATION_COORDINATE_X", 0.0f)
            editor.putFloat("GEOLOCATION_COORDINATE_Y", 0.0f)
            // The floorplan, name and id keys keep their previous values; load still returns them
            // alongside zero coordinates.
            editor.putInt("GEOLOCATION_COORDINATE_POSITION_TYPE", PositionType.NONE.ordinal)
            editor.apply()
        }
    }

    val type: PositionType
        get() {
            val settings = EditionPreferences.get()
            // A missing preferences object or a missing key both read as 0 before being passed to
            // fromInt.
            return PositionType.fromInt(
                settings?.getInt("GEOLOCATION_COORDINATE_POSITION_TYPE", 0) ?: 0
            )
        }

    private fun isPostionEmpty(positionX: Float, positionY: Float): Boolean {
        // Uses exact float equality, so only the exact origin counts as empty.
        return positionX == 0f && positionY == 0f
    }
}
