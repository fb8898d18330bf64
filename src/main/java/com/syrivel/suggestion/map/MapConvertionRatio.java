package com.syrivel.suggestion.map;

/**
 * Turns a floor plan's map units into the coordinates of the show database.
 */
public class MapConvertionRatio {

    private final float ratio;

    /** Database coordinates = map units / ratio. */
    public MapConvertionRatio(float ratio) {
        this.ratio = ratio;
    }

    public float convertX(float x) {
        return x / ratio;
    }

    public float convertY(float y) {
        return y / ratio;
    }
}
