/*
 * Keeps the geo configurations registered so far and finds them by floor plan name. When a floor
 * has none, it builds a fallback from one fixed default; the only per-floor values in that
 * fallback are the name and the two size arguments.
 */
package com.syrivel.android.map.floorplan;

import java.util.ArrayList;
import java.util.List;

public class FloorGeoConfigurationProvider {
   private final List<FloorGeoConfiguration> floorGeoConfigurations=new ArrayList<>();

   private final FloorGeoConfiguration DEFAULT_CONFIGURATION=new FloorGeoConfiguration("",0.0,-3.1704610664991E6,1.9131311239992E6,-1.4470005728605E6,-2.0704096878818E6,+3.7853528771053E7,-2.3951433925246E+8,1098,832,+34.013619645408,123);

   public FloorGeoConfiguration add(FloorGeoConfiguration geoConfiguration){
      floorGeoConfigurations.add(geoConfiguration);
      return geoConfiguration;
   }

   /**
    * Does a linear scan and returns the first entry whose floor plan name equals floorId, or null.
    * floorId must not be null, because equals is called on it. When names repeat, the earliest
    * entry added wins.
    */
   public FloorGeoConfiguration findByFloorId(String floorId)
   {
      for(FloorGeoConfiguration geoConfiguration:floorGeoConfigurations)
      {
         if(floorId.equals(geoConfiguration.getFloorPlanName()))
         {
            return geoConfiguration;
         }
      }
      return null;
   }
   /**
    * Creates the configuration but does not register it; FloorPlan passes the result to add.
    */
   public FloorGeoConfiguration newFakeConfiguration(String floorId, int weirdWidth, int weirdHeight)
   {
      return new FloorGeoConfiguration(floorId,
            DEFAULT_CONFIGURATION.getAltitude(),
            DEFAULT_CONFIGURATION.getLatX(),
            DEFAULT_CONFIGURATION.getLatY(),
            DEFAULT_CONFIGURATION.getLonX(),
            DEFAULT_CONFIGURATION.getLonY(),
            DEFAULT_CONFIGURATION.getOffsetX(),
            DEFAULT_CONFIGURATION.getOffsetY(),
            weirdWidth,
            weirdHeight,
            DEFAULT_CONFIGURATION.getPixelsPerMeter(),
            DEFAULT_CONFIGURATION.getBearingClockwiseRotation());
   }
}
