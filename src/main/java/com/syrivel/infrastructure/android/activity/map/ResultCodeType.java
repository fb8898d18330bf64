package com.syrivel.infrastructure.android.activity.map;

/**
 * The screens the map starts for a result, by request code (the ordinal): NONE (0) is the code of
 * the plain dialogs.
 */
public enum ResultCodeType {
    NONE,
    LOCATION_SEARCH_TYPE,
    WAY_FINDING_TYPE
}
