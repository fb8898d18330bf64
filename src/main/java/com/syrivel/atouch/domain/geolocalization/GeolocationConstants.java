package com.syrivel.atouch.domain.geolocalization;

public class GeolocationConstants {

    /** Stored by ordinal: NONE (0) also stands for "nothing saved". */
    public enum PositionType {
        NONE, I_AM_HERE, LAST_KNOWN, GEOLOCATED;

        public static PositionType fromInt(int ordinal) {
            return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : NONE;
        }
    }
}
