package com.syrivel.atouch.infrastructure.boothDistances;

/**
 * The walking distance from the user's position to one booth (Gson).
 */
public class BoothDistance {

    public String boothNumber;
    public int roundedDistanceInMeter;
}
