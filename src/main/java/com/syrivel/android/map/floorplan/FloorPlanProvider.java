/*
 * Caches FloorPlan objects by floor id and loads each one lazily from its compiled asset files.
 * The constructor seeds the cache with the linker's floor ids mapped to null, meaning not loaded
 * yet. It also reads the map theme colors once from EditionPackageResources; FloorPlan reads the
 * booth colors back from here while building its elements. getFloor loads a floor on its first
 * request and caches only successful loads. getBoothById searches loaded floors before loading the
 * rest.
 */
package com.syrivel.android.map.floorplan;

import android.content.Context;
import android.graphics.PointF;

import com.syrivel.android.map.floorplan.loader.CompiledShapeProvider;
import com.syrivel.android.map.floorplan.loader.LatticePointNodeProvider;
import com.syrivel.android.map.floorplan.loader.LinksBetweenFloorsProvider;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.domain.map.coordinate.MapPosition;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class FloorPlanProvider {

   /**
    * {@link LatticePointNodeProvider} and {@link CompiledShapeProvider} file prefix
    */
   private static final String LATTICE_POINT_FILE_PREFIX = "lp.";
   private static final String FLOORPLAN_FILE_PREFIX = "floorplan";

   /**
    * {@link LatticePointNodeProvider} and {@link CompiledShapeProvider} file extension
    */
   private static final String FILE_EXTENSION = "compile";

   private final LinksBetweenFloorsProvider linkerNodeProvider;
   /**
    * A null value marks a floor that is known but not loaded yet.
    */
   private final HashMap<String, FloorPlan> floorPlanIndex = new HashMap<>();
   private final Context context;
   private final FloorGeoConfigurationProvider geoConfigurationProvider;


   private final int backgroundColor;
   private final int emptyBoothColor;
   private final int normalBoothColor;
   private final int featuredBoothColor;
   private final int boothTextColor;
   private final int routeColor;
   private final int favoriteBoothColor;
   private final int visitedBoothColor;
   private final int outlineBoothColor;


   public FloorPlanProvider(Context context, FloorGeoConfigurationProvider geoConfigurationProvider) {

      this.context = context;
      this.geoConfigurationProvider = geoConfigurationProvider;
      linkerNodeProvider = new LinksBetweenFloorsProvider(context);

      // A NullPointerException here, such as one from a null id array, is only logged. The cache
      // then starts empty and hasManyFloors returns false until floors are loaded.
      try {
         for (String floorId : linkerNodeProvider.getFloorIds()) {
            floorPlanIndex.put(floorId, null);
         }
      } catch (NullPointerException e) {
         Timber.e(e);
      }

      EditionPackageResources resources = EditionPackageResources.Companion.getInstance();

      backgroundColor = resources.getMapBackgroundColor();
      emptyBoothColor = resources.getMapBoothEmptyColor();
      normalBoothColor = resources.getMapBoothColor();
      featuredBoothColor = resources.getMapBoothFeaturedColor();
      boothTextColor = resources.getMapBoothTextColor();
      routeColor = resources.getMapRouteColor();
      favoriteBoothColor = resources.getMapBoothFavoriteIconColor();
      visitedBoothColor = resources.getMapBoothVisitedIconColor();
      outlineBoothColor = resources.getMapOutlineBoothColor();
   }

   public int getBackgroundColor() {
      return backgroundColor;
   }

   public int getEmptyBoothColor() {
      return emptyBoothColor;
   }

   public int getNormalBoothColor() {
      return normalBoothColor;
   }

   public int getFeaturedBoothColor() {
      return featuredBoothColor;
   }

   public int getBoothTextColor() {
      return boothTextColor;
   }

   public int getRouteColor() {
      return routeColor;
   }

   public int getFavoriteBoothColor() {
      return favoriteBoothColor;
   }

   public int getVisitedBoothColor() {
      return visitedBoothColor;
   }

   public int getOutlineBoothColor() {
      return outlineBoothColor;
   }

   public LinksBetweenFloorsProvider getLinker() {
      return linkerNodeProvider;
   }

   /**
    * Counts cache keys, which include the seeded ids and any floor later loaded under another id.
    */
   public boolean hasManyFloors() {
      return floorPlanIndex.size() > 1;
   }

   public String[] getFloorIds() {
      return linkerNodeProvider.getFloorIds();
   }

   public FloorGeoConfigurationProvider getGeoConfigurationProvider() {
      return geoConfigurationProvider;
   }

   /**
    * Return the default floor to get started
    */
   public FloorPlan getDefaultFloor() {
      // Needs at least one floor id; the first id from the linker is the default.
      return getFloor(getFloorIds()[0]);
   }

   /**
    * A null entry means the floor is not loaded. A failed load returns null and stores nothing, so
    * the next call tries again.
    */
   public FloorPlan getFloor(String floorId) {
      FloorPlan floorPlan = floorPlanIndex.get(floorId);
      return floorPlan == null ? loadFloorPlanById(floorId) : floorPlan;
   }

   /**
    * Any exception from reading the assets or building the floor is logged, and the method returns
    * null.
    */
   private FloorPlan loadFloorPlanById(String floorId) {

      FloorPlan floorPlan = null;
      try {
         // Load compiled files.
         LatticePointNodeProvider latticePointNodeGraph = new LatticePointNodeProvider(context, getLatticePointAssetFileName(floorId));
         CompiledShapeProvider compiledFloorBlueprint = new CompiledShapeProvider(context, getFloorPlanAssetFileName(floorId));
         floorPlan = new FloorPlan(this, latticePointNodeGraph, compiledFloorBlueprint, floorId);
         floorPlanIndex.put(floorId, floorPlan);
      } catch (Exception e) {
         Timber.e(e);
      }
      return floorPlan;
   }

   /**
    * The first pass asks only floors already in memory. The second pass loads each unloaded floor
    * in HashMap iteration order, which is unspecified, until one of them has the booth. Loading
    * only replaces the value of an existing key, which does not change the map's structure, so the
    * iteration can continue.
    */
   public FloorElement getBoothById(String boothId) {
      FloorElement node = null;
      boolean containsNullValue = false;
      Set<Map.Entry<String, FloorPlan>> entries = floorPlanIndex.entrySet();
      for (Map.Entry<String, FloorPlan> entry : entries) {
         FloorPlan floorPlan = entry.getValue();
         if (floorPlan != null) { // already in memory -> faster
            node = floorPlan.getBoothById(boothId);
            if (node != null) {
               return node;
            }
         } else {
            containsNullValue = true;
         }
      }
      // not found? Use slower method: keep searching in all other floors
      if (containsNullValue) {
         for (Map.Entry<String, FloorPlan> entry : entries) {
            if (entry.getValue() == null) {
               node = getFloor(entry.getKey()).getBoothById(boothId);
               if (node != null) {
                  return node;
               }
            }
         }
      }
      return null;
   }

   /**
    * Dividing by the floor's scale ratio puts the position in the same world units that
    * scaleVertices gives booth vertices.
    */
   public FloorElement getBoothFromMapPosition(MapPosition mapPosition){
      FloorPlan floorPlan = getFloor(mapPosition.getFloorplanName());
      return floorPlan.getBoothFromPoint(new
            PointF(mapPosition.getX() / floorPlan.getVertexScaleRatio(),
            mapPosition.getY() / floorPlan.getVertexScaleRatio()));
   }

   /**
    * Adds the prefix and the extension only where they are missing. For example, hall1 becomes
    * lp.hall1.compile, and lp.hall1 also becomes lp.hall1.compile.
    */
   private String getLatticePointAssetFileName(String anyFloorId) {
      String fileName = anyFloorId;
      if (!fileName.startsWith(LATTICE_POINT_FILE_PREFIX)) {
         fileName = LATTICE_POINT_FILE_PREFIX + fileName;
      }
      if (!fileName.endsWith(FILE_EXTENSION)) {
         fileName += "." + FILE_EXTENSION;
      }
      return fileName;
   }

   /**
    * Adds a dot after the prefix, so hall1 becomes floorplan.hall1.compile. The prefix test has no
    * dot, so an id like floorplanA only gains the extension.
    */
   private String getFloorPlanAssetFileName(String anyFloorId) {
      String fileName = anyFloorId;
      if (!fileName.startsWith(FLOORPLAN_FILE_PREFIX)) {
         fileName = FLOORPLAN_FILE_PREFIX + '.' + fileName;
      }
      if (!fileName.endsWith(FILE_EXTENSION)) {
         fileName += "." + FILE_EXTENSION;
      }
      return fileName;
   }

}
