package com.syrivel.standin;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationLost;

/**
 * Stands in for the indoor positioning provider (and the device location behind it), which this
 * machine lacks: it posts the position events the app subscribes to on BaseEventBus, as the
 * provider would on each fix (OnLocationChanged) and when the fix is lost (OnLocationLost).
 */
public final class IndoorLocationStandIn {

    private static GeolocationPosition last;

    private IndoorLocationStandIn() {
    }

    /**
     * A fix on a floor, in that floor's map units, with its accuracy radius (map units and metres)
     * and the bearing in degrees, or null when the provider gives none.
     */
    public static GeolocationPosition moveTo(String floorId, float x, float y, float accuracy, float accuracyInMeters, Float bearing) {
        last = new Fix(floorId, x, y, accuracy, accuracyInMeters, bearing);
        BaseEventBus.post(new OnLocationChanged(last));
        return last;
    }

    /** The fix is lost; the event carries the last position. */
    public static void lose() {
        BaseEventBus.post(new OnLocationLost(last));
    }

    private static final class Fix implements GeolocationPosition {
        private final String floorId;
        private final float x;
        private final float y;
        private final float accuracy;
        private final float accuracyInMeters;
        private final Float bearing;

        Fix(String floorId, float x, float y, float accuracy, float accuracyInMeters, Float bearing) {
            this.floorId = floorId;
            this.x = x;
            this.y = y;
            this.accuracy = accuracy;
            this.accuracyInMeters = accuracyInMeters;
            this.bearing = bearing;
        }

        @Override
        public float getX() {
            return x;
        }

        @Override
        public float getY() {
            return y;
        }

        @Override
        public String getFloorplan() {
            return floorId;
        }

        @Override
        public String getPositionName() {
            return "";
        }

        @Override
        public String getForeignID() {
            return "";
        }

        @Override
        public float getAccuracy() {
            return accuracy;
        }

        @Override
        public float getAccuracyInMeters() {
            return accuracyInMeters;
        }

        @Override
        public float getPixelsPerMeter() {
            return accuracyInMeters == 0 ? 0 : accuracy / accuracyInMeters;
        }

        @Override
        public void applyBearing(BearingStrategy strategy) {
            if (bearing == null) {
                strategy.noBearingAvailable();
            } else {
                strategy.rotate(bearing);
            }
        }
    }
}
