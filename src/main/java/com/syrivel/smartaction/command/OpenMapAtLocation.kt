/*
 * Parses a query-style argument string such as mapForeignID=A&x=1.5&y=2 into a key-value map,
 * checks that the map ID and both coordinates are present, and opens the map screen at that
 * position. Invalid input, including a coordinate that isn't a number, ends as a logged
 * IllegalArgumentException instead of a crash.
 */
package com.syrivel.smartaction.command

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.syrivel.android.map.SmartMapActivity
import com.syrivel.atouch.domain.smartaction.SmartAction
import com.syrivel.domain.entity.SharedLocation
import com.syrivel.domain.map.coordinate.MapPosition
import timber.log.Timber

/**
 * a smart action to open a floor plan at given position
 */
class OpenMapAtLocation(private val smartActionArgs: String?): SmartAction {

    companion object {
        private const val ARG_X = "x"
        private const val ARG_Y = "y"
        private const val ARG_FOREIGN_ID = "mapForeignID"
    }

    override fun execute(context: Context, extras: Bundle) {
        try {
            if (smartActionArgs.isNullOrEmpty()) {
                throw IllegalArgumentException(wrappedErrorMessage("Provided arguments are null or empty."))
            }

            // Each pair splits at its first '='; a later duplicate key overwrites an earlier one,
            // and a pair with no '=' maps to itself, so x alone gives key x with value x.
            val argumentsMap = smartActionArgs.split("&").associate {
                it.substringBefore('=') to it.substringAfter('=')
            }

            listOf(ARG_FOREIGN_ID, ARG_X, ARG_Y).forEach {
                if (!argumentsMap.containsKey(it)) {
                    throw IllegalArgumentException(wrappedErrorMessage("Argument $it is missing."))
                }
            }

            // toFloat throws NumberFormatException for text such as abc, and because that is a
            // subclass of IllegalArgumentException it reaches the catch below.
            val x = argumentsMap[ARG_X]?.toFloat()
            val y = argumentsMap[ARG_Y]?.toFloat()
            val mapForeignId = argumentsMap[ARG_FOREIGN_ID]

            when {
                x == null -> {
                    throw java.lang.IllegalArgumentException(wrappedErrorMessage("X coordinate is invalid."))
                }
                y == null -> {
                    throw java.lang.IllegalArgumentException(wrappedErrorMessage("Y coordinate is invalid."))
                }
                mapForeignId == null -> {
                    throw java.lang.IllegalArgumentException(wrappedErrorMessage("Map foreign ID is invalid."))
                }
                else -> {
                    val position = MapPosition.newPosition(x, y, mapForeignId)

                    // The floor plan name and a SharedLocation wrapping the position are passed as
                    // extras to the map activity's intent.
                    context.startActivity(
                        SmartMapActivity.newIntent(
                            context,
                            bundleOf(
                                "FLOORPLAN_NAME" to mapForeignId,
                                "POSITION" to SharedLocation(position)
                            )
                        )
                    )
                }
            }

        } catch (e: IllegalArgumentException) {
            // Only argument errors are swallowed and logged here; other exceptions, such as one
            // from startActivity, propagate to the caller.
            Timber.e(e)
        }
    }

    private fun wrappedErrorMessage(message: String) =
        "Unable to open map at given position. $message\nSmart action: $smartActionArgs"

}
