/*
 * Persists the most recent map selection in SharedPreferences stores obtained from
 * EditionPreferences, so that static loaders can read it back later. When a way-finding or
 * location-search selection arrives and is not a state restore, the matching handler first records
 * which kind was chosen as an int in the default store. It then writes the start, destination and
 * optional shared-location fields into a store named after that ResultCodeType. A second store per
 * type, opened with the "_floors" suffix, holds one boolean per floorplan name; callers reset it
 * before marking floors. resetData, which also runs when the search location is cleared, removes
 * the type key and clears all four per-type stores.
 */
package com.syrivel.infrastructure.android.view.map.component;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.OnBoothSelectionClearedEvent;
import com.syrivel.domain.map.event.OnSearchLocationSelectedEvent;
import com.syrivel.domain.map.event.OnWayFindingSelectedEvent;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;
import com.syrivel.domain.map.listener.WayFindingSelectedListener;
import com.syrivel.infrastructure.android.activity.map.ResultCodeType;

import static com.syrivel.common.util.StringUtil.EMPTY_STRING;
import static com.syrivel.infrastructure.android.activity.map.ResultCodeType.LOCATION_SEARCH_TYPE;
import static com.syrivel.infrastructure.android.activity.map.ResultCodeType.WAY_FINDING_TYPE;

/**
 * Receives selection events once listenTo has registered it on a bus, and keeps the Context only
 * to hand it to the static helpers.
 */
public class SaveFindingComponent implements WayFindingSelectedListener, SearchLocationSelectedListener {

    @SuppressWarnings("WeakerAccess")
    public static final String DESTINATION_NAME = "DESTINATION_NAME";
    @SuppressWarnings("WeakerAccess")
    public static final String DESTINATION_FOREIGN_ID = "DESTINATION_FOREIGN_ID";
    @SuppressWarnings("WeakerAccess")
    public static final String ORIGIN_NAME = "ORIGIN_NAME";
    @SuppressWarnings("WeakerAccess")
    public static final String ORIGIN_FOREIGN_ID = "ORIGIN_FOREIGN_ID";
    private static final String SHARED_FOREIGN_ID = "SHARED_FOREIGN_ID";
    private static final String SHARED_FULL_NAME = "SHARED_FULL_NAME";
    private static final String SHARED_PHOTO = "SHARED_PHOTO";

    @SuppressWarnings("WeakerAccess")
    public static final String SHARED_LOCATION_PHOTO = "SHARED_LOCATION_PHOTO";
    @SuppressWarnings("WeakerAccess")
    public static final String DESTINATION_SHARED_LOCATION_PHOTO = "DESTINATION_SHARED_LOCATION_PHOTO";
    @SuppressWarnings("WeakerAccess")
    public static final String ORIGIN_SHARED_LOCATION_PHOTO = "ORIGIN_SHARED_LOCATION_PHOTO";
    @SuppressWarnings("WeakerAccess")
    public static final String SHARED_PROFILE_URL = "SHARED_PROFILE_URL";
    public static final String DESTINATION_SHARED_PROFILE_URL = "DESTINATION_SHARED_PROFILE_URL";
    public static final String ORIGIN_SHARED_PROFILE_URL = "ORIGIN_SHARED_PROFILE_URL";
    public static final String GEOZONE_NAME = "GEOZONE_NAME";
    public static final String GEOZONE_FOREIGN_ID = "GEOZONE_FOREIGN_ID";
    private static final String START_POSITION_NAME = "START_POSITION_NAME";
    private static final String START_FLOORPLAN_NAME = "START_FLOORPLAN_NAME";
    private static final String START_X = "START_X";
    private static final String START_Y = "START_Y";
    private static final String START_FOREIGN_ID = "START_FOREIGN_ID";
    private static final String DESTINATION_POSITION_NAME = "DESTINATION_POSITION_NAME";
    private static final String DESTINATION_FLOORPLAN_NAME = "DESTINATION_FLOORPLAN_NAME";
    private static final String DESTINATION_X = "DESTINATION_X";
    private static final String DESTINATION_Y = "DESTINATION_Y";
    /**
     * The SHARED_ keys are written only when a SharedLocation accompanies the selection;
     * loadSharedLocation treats the presence of SHARED_FLOORPLAN_NAME as proof that one was saved.
     */
    private static final String SHARED_POSITION_NAME = "SHARED_POSITION_NAME";
    private static final String SHARED_FLOORPLAN_NAME = "SHARED_FLOORPLAN_NAME";
    private static final String SHARED_X = "SHARED_X";
    private static final String SHARED_Y = "SHARED_Y";

    /**
     * Lives in the default store from EditionPreferences.INSTANCE.get(), not in a per-type store,
     * and holds a ResultCodeType ordinal.
     */
    private static final String RESULT_CODE_TYPE_KEY = "RESULT_CODE_TYPE_KEY";
    /**
     * Passed as the second argument to get to select the per-type store of floor flags, which
     * resetWayFindingFloor clears as a whole.
     */
    private static final String FLOORS = "_floors";


    private Context context;

    public SaveFindingComponent(Context context) {
        this.context = context;
    }

    /**
     * Never returns null: missing keys fall back to 0 for the coordinates and EMPTY_STRING for the
     * names. For LOCATION_SEARCH_TYPE this returns the searched location, because
     * saveLocationFinding writes it under the START_ keys.
     */
    public static MapPosition loadStartLocation(Context context, ResultCodeType type) {
        SharedPreferences preferences = EditionPreferences.INSTANCE.get(type.name());
        return MapPosition.newPosition(
                preferences.getFloat(START_X, 0),
                preferences.getFloat(START_Y, 0),
                preferences.getString(START_FLOORPLAN_NAME, EMPTY_STRING),
                preferences.getString(START_POSITION_NAME, EMPTY_STRING),
                preferences.getString(START_FOREIGN_ID, EMPTY_STRING));
    }

    /**
     * Only saveWayFinding writes the DESTINATION_ keys, so for LOCATION_SEARCH_TYPE this yields
     * the default position (0, 0 and empty names).
     */
    public static MapPosition loadDestinationLocation(Context context, ResultCodeType type) {
        SharedPreferences preferences = EditionPreferences.INSTANCE.get(type.name());
        return MapPosition.newPosition(
                preferences.getFloat(DESTINATION_X, 0),
                preferences.getFloat(DESTINATION_Y, 0),
                preferences.getString(DESTINATION_FLOORPLAN_NAME ,EMPTY_STRING),
                preferences.getString(DESTINATION_POSITION_NAME, EMPTY_STRING),
                preferences.getString(DESTINATION_FOREIGN_ID, EMPTY_STRING));
    }

    public static SharedLocation loadSharedLocation(Context context, ResultCodeType type) {
        SharedLocation sharedLocation = null;
        SharedPreferences preferences = EditionPreferences.INSTANCE.get(type.name());
        // The null default separates "never written" from any stored name; when the key is absent
        // the method returns null rather than an empty SharedLocation.
        if (preferences.getString(SHARED_FLOORPLAN_NAME, null) != null) {

            MapPosition sharedLocationPosition =
                    MapPosition.newPosition(
                            preferences.getFloat(SHARED_X, 0),
                            preferences.getFloat(SHARED_Y, 0),
                            preferences.getString(SHARED_FLOORPLAN_NAME ,EMPTY_STRING),
                            preferences.getString(SHARED_POSITION_NAME,EMPTY_STRING),
                            preferences.getString(SHARED_FOREIGN_ID,EMPTY_STRING));
            sharedLocation = new SharedLocation(sharedLocationPosition,
                    preferences.getString(SHARED_FULL_NAME,EMPTY_STRING),preferences.getString(SHARED_PHOTO,EMPTY_STRING),
                    preferences.getString(SHARED_PROFILE_URL,EMPTY_STRING));
        }
        return sharedLocation;
    }

    /**
     * The floorplan name itself is the key, so marking the same floor twice still leaves a single
     * true entry.
     */
    static void saveWayFindingFloor(@SuppressWarnings("unused") Context context, String floorplanName, ResultCodeType type) {
        SharedPreferences.Editor editor = EditionPreferences.INSTANCE.get(type.name(), FLOORS).edit();
        editor.putBoolean(floorplanName, true);
        editor.apply();
    }

    /**
     * Returns false for any floor not marked since the last reset of this type's floor store.
     */
    public static boolean getWayFindingFloor(@SuppressWarnings("unused") Context context, String floorplanName, ResultCodeType type) {
        return EditionPreferences.INSTANCE.get(type.name(), FLOORS).getBoolean(floorplanName, false);
    }

    static void resetWayFindingFloor(@SuppressWarnings("unused") Context context, ResultCodeType type) {
        SharedPreferences.Editor editor = EditionPreferences.INSTANCE.get(type.name(), FLOORS).edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Returns the raw ordinal, which is NONE.ordinal() before any selection is saved and after
     * resetData. Because the type is stored by ordinal, reordering the ResultCodeType constants
     * would change the meaning of values that are already saved.
     */
    public static int getType(@SuppressWarnings("unused") Context context) {
        return EditionPreferences.INSTANCE.get().getInt(RESULT_CODE_TYPE_KEY, ResultCodeType.NONE.ordinal());
    }

    /**
     * Becomes true once either handler has persisted a type, and stays true until resetData
     * removes the key.
     */
    static boolean hasType(@SuppressWarnings("unused") Context context) {
        return EditionPreferences.INSTANCE.get().getInt(RESULT_CODE_TYPE_KEY, ResultCodeType.NONE.ordinal()) != ResultCodeType.NONE.ordinal();
    }

    /**
     * Clears the type key first, then the floor flags and the position store of each type.
     * Afterwards getType reports NONE, loadSharedLocation returns null, and the position loaders
     * return defaults for both types.
     */
    public static void resetData(Context context) {
        SharedPreferences.Editor resultCodeTypeEditor = EditionPreferences.INSTANCE.get().edit();
        resultCodeTypeEditor.remove(RESULT_CODE_TYPE_KEY);
        resultCodeTypeEditor.apply();
        resetWayFindingFloor(context, WAY_FINDING_TYPE);
        SharedPreferences.Editor editor = EditionPreferences.INSTANCE.get(WAY_FINDING_TYPE.name()).edit();
        editor.clear();
        editor.apply();
        resetWayFindingFloor(context, LOCATION_SEARCH_TYPE);
        SharedPreferences.Editor locationSearchEditor = EditionPreferences.INSTANCE.get(LOCATION_SEARCH_TYPE.name()).edit();
        locationSearchEditor.clear();
        locationSearchEditor.apply();
    }

    @Override
    public void listenTo(EventBus eventBus) {
        eventBus.register(OnWayFindingSelectedEvent.class, this);
        eventBus.register(OnSearchLocationSelectedEvent.class, this);
        eventBus.register(OnBoothSelectionClearedEvent.class, this);
    }

    @Override
    public void onWayFindingSelected(MapPosition start, MapPosition destination, SharedLocation sharedLocation, boolean restoringState) {
        // A restore replays a selection that was already saved, so skipping the write leaves the
        // stored values untouched.
        if (!restoringState) {
            saveWayFinding(start, destination, sharedLocation);
        }
    }

    private void saveWayFinding(MapPosition start, MapPosition destination, SharedLocation sharedLocation) {
        // The type goes into the default store, while the fields below go into the store named
        // after WAY_FINDING_TYPE.
        persistType(context, WAY_FINDING_TYPE.ordinal());
        SharedPreferences.Editor editor = EditionPreferences.INSTANCE.get(WAY_FINDING_TYPE.name()).edit();
        editor.putString(START_POSITION_NAME, start.getPositionName());
        editor.putString(START_FLOORPLAN_NAME, start.getFloorplanName());
        editor.putFloat(START_X,start.getX());
        editor.putFloat(START_Y, start.getY());
        editor.putString(START_FOREIGN_ID, start.getForeignID());
        editor.putString(DESTINATION_POSITION_NAME, destination.getPositionName());
        editor.putString(DESTINATION_FLOORPLAN_NAME, destination.getFloorplanName());
        editor.putFloat(DESTINATION_X,destination.getX());
        editor.putFloat(DESTINATION_Y,destination.getY());
        editor.putString(DESTINATION_FOREIGN_ID,destination.getForeignID());
        // The shared-location block runs only when one is given.
        if (sharedLocation != null) {
            editor.putString(SHARED_POSITION_NAME,sharedLocation.getPosition().getPositionName());
            editor.putString(SHARED_FLOORPLAN_NAME,sharedLocation.getPosition().getFloorplanName());
            editor.putFloat(SHARED_X,sharedLocation.getPosition().getX());
            editor.putFloat(SHARED_Y,sharedLocation.getPosition().getY());
            editor.putString(SHARED_FOREIGN_ID,sharedLocation.getPosition().getForeignID());
            editor.putString(SHARED_FULL_NAME,sharedLocation.getFullName());
            editor.putString(SHARED_PHOTO,sharedLocation.getPhoto());
            editor.putString(SHARED_PROFILE_URL,sharedLocation.getProfileUrl());
        }
        // A single apply commits all the puts above together.
        editor.apply();
    }

    /**
     * code is a ResultCodeType ordinal, which getType and hasType compare against NONE.ordinal().
     */
    private void persistType(@SuppressWarnings("unused") Context context, int code) {
        SharedPreferences.Editor editor = EditionPreferences.INSTANCE.get().edit();
        editor.putInt(RESULT_CODE_TYPE_KEY, code);
        editor.apply();
    }

    @Override
    public void onSearchLocationSelected(MapPosition location, SharedLocation sharedLocation, boolean restoringState) {
        if (!restoringState) {
            saveLocationFinding(location, sharedLocation);
            // Resetting and then marking leaves exactly one floor in the search floor store. For
            // example, a previous search on "F1" followed by a new one on "F3" leaves only
            // F3=true.
            resetWayFindingFloor(context, LOCATION_SEARCH_TYPE);
            saveWayFindingFloor(context, location.getFloorplanName(), LOCATION_SEARCH_TYPE);
        }
    }

    private void saveLocationFinding(MapPosition location, SharedLocation sharedLocation) {
        persistType(context, LOCATION_SEARCH_TYPE.ordinal());
        SharedPreferences.Editor editor = EditionPreferences.INSTANCE.get(LOCATION_SEARCH_TYPE.name()).edit();
        // The searched location reuses the START_ keys, which are the ones loadStartLocation reads
        // back.
        editor.putString(START_POSITION_NAME, location.getPositionName());
        editor.putString(START_FLOORPLAN_NAME, location.getFloorplanName());
        editor.putFloat(START_X,location.getX());
        editor.putFloat(START_Y, location.getY());
        editor.putString(START_FOREIGN_ID, location.getForeignID());
        if (sharedLocation != null) {
            editor.putString(SHARED_POSITION_NAME,sharedLocation.getPosition().getPositionName());
            editor.putString(SHARED_FLOORPLAN_NAME,sharedLocation.getPosition().getFloorplanName());
            editor.putFloat(SHARED_X,sharedLocation.getPosition().getX());
            editor.putFloat(SHARED_Y,sharedLocation.getPosition().getY());
            editor.putString(SHARED_FOREIGN_ID,sharedLocation.getPosition().getForeignID());
            editor.putString(SHARED_FULL_NAME,sharedLocation.getFullName());
            editor.putString(SHARED_PHOTO,sharedLocation.getPhoto());
            editor.putString(SHARED_PROFILE_URL,sharedLocation.getProfileUrl());
        }
        editor.apply();
    }

    @Override
    public void onSearchLocationCleared() {
        resetData(context);
    }
}
