package com.syrivel.atouch.infrastructure.boothDistances;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the booth distance service (Gson); "succes" is the backend's spelling.
 */
public class BoothDistancesResponse {

    public boolean succes;
    public List<BoothDistance> booths = new ArrayList<>();
}
