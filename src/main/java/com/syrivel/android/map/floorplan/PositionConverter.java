package com.syrivel.android.map.floorplan;

import android.graphics.PointF;

import com.google.android.gms.maps.model.LatLng;
import com.syrivel.android.map.floorplan.loader.CompiledShapeBounds;
import com.syrivel.android.map.floorplan.route.RouteMakerPosition;

/**
 * All around the app, custom geolocation are stored to be displayed using OpenGL.
 * This class is used to convert this custom positions to/from WorldPosition (LatLng)
 * You can consider it as a translator between thoses two coordinates systems.
 */
public final class PositionConverter {
   private final FloorGeoConfiguration configuration;
   private final double scaleFactorX;
   private final double scaleFactorY;

   public PositionConverter(FloorGeoConfiguration configuration, CompiledShapeBounds shapeBounds) {
      this.configuration = configuration;
      scaleFactorX = (shapeBounds.width()+shapeBounds.left*2) /configuration.getOriginalImageWidth();
      scaleFactorY = (shapeBounds.height()+shapeBounds.top*2) / configuration.getOriginalImageHeight();
   }

   public LatLng fromWeirdUnits(double weird_x, double weird_y) {
      return toWorldPosition(weird_x, weird_y,
            configuration.getLatX(),
            configuration.getLatY(),
            configuration.getOffsetX(),
            configuration.getOffsetY(),
            configuration.getLonX(),
            configuration.getLonY(),
            scaleFactorX,
            scaleFactorY
      );
   }

   /**
    * Convert the LatLng to weird units on x and y
    * It is the inverse of {@linkplain #fromWeirdUnits(double, double)}
    */
   public RouteMakerPosition toWeirdUnits(LatLng latLng, String floorPlan) {
      double latX = latLng.longitude * configuration.getLonX() + latLng.latitude * configuration.getLatX() + configuration.getOffsetX();
      double latY = latLng.longitude * configuration.getLonY() + latLng.latitude * configuration.getLatY() + configuration.getOffsetY();
      double x = latX * scaleFactorX;
      double y = latY * scaleFactorY;
      return new RouteMakerPosition(new PointF((float)x, (float)y), floorPlan);
   }

   /**
    * Solves the linear mapping used by {@linkplain #toWeirdUnits(LatLng, String)} for longitude first,
    * then for latitude.
    */
   private static LatLng toWorldPosition(
         double src_weird_x, double src_weird_y,
         double lat_x, double lat_y,
         double offset_x, double offset_y,
         double lon_x, double lon_y,
         double scaleFactorX,
         double scaleFactorY
   ) {
      double weirdY = (src_weird_y / scaleFactorY);
      double weirdX = (src_weird_x / scaleFactorX);
      double lon_product = weirdY * lat_x;
      double lon_product_b = weirdX * lat_y;
      double lon_product_c = offset_y * lat_x;
      double lon_product_d = offset_x * lat_y;
      double lon_num = lon_product - lon_product_b - lon_product_c + lon_product_d;
      double lon_denom = lon_y * lat_x - lon_x * lat_y;
      double longitude = lon_num / lon_denom;

      double lat_product = weirdY - (lon_y * longitude);
      double latitude = (lat_product - offset_y) / lat_y;

      LatLng latLng = new LatLng(latitude, longitude);
      return latLng;
   }
}
