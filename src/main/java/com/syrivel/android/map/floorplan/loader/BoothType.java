/*
 * Maps the booth categories of the floor plan data to small integer codes and back.
 */
package com.syrivel.android.map.floorplan.loader;

/**
 * Floor plan booth type.
 */
public enum BoothType {
    NORMAL_BOOTH(0),
    EMPTY_BOOTH(1),
    FEATURED_BOOTH(2),
    CUSTOM(3);

    private final int byteValue;

    BoothType(int byteValue) {
        this.byteValue = byteValue;
    }

    public int toByte() {
        return byteValue;
    }

    /**
     * Any code other than 0, 1 or 2, negatives included, becomes CUSTOM; for example fromByte(7)
     * gives CUSTOM, whose toByte() is 3, so a code survives the round trip only when it is 0 to 3.
     */
    public static BoothType fromByte(int byteValue) {
        switch (byteValue) {
            case 0:
                return NORMAL_BOOTH;
            case 1:
                return EMPTY_BOOTH;
            case 2:
                return FEATURED_BOOTH;
            default:
                return CUSTOM;
        }
    }
}
