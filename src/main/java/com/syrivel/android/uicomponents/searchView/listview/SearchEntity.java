/*
 * Holds one search result, filled either from a database cursor row or by hand from a booth id,
 * name and id. Its entityType ties the result to a SearchObjectOfInterest, whose eventStatType
 * names the statistic recorded for it.
 */
package com.syrivel.android.uicomponents.searchView.listview;

import android.database.Cursor;

import com.syrivel.android.uicomponents.searchView.SearchSelectorOptions;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

/**
 * One search result: an exhibitor, session, booth or shared location with the database id of its
 * booth. Rows give the columns id, name, description, logoPath and boothId.
 */
public class SearchEntity {

    private String id;
    private String name;
    private String description;
    private String logoPath;
    private String boothId;
    private SearchSelectorOptions.SearchObjectOfInterest entityType;

    /**
     * Leaves every field, entityType included, null.
     */
    public SearchEntity() {
    }

    /**
     * The cursor must be positioned on a row when this runs.
     */
    public SearchEntity(Cursor cursor, SearchSelectorOptions.SearchObjectOfInterest entityType) {
        this.id = SQLiteQueryUtils.getStringFromFieldName(cursor, "id");
        this.name = SQLiteQueryUtils.getStringFromFieldName(cursor, "name");
        this.description = SQLiteQueryUtils.getStringFromFieldName(cursor, "description");
        this.logoPath = SQLiteQueryUtils.getStringFromFieldName(cursor, "logoPath");
        this.boothId = SQLiteQueryUtils.getStringFromFieldName(cursor, "boothId");
        this.entityType = entityType;
    }

    /**
     * The parameter order is boothId, name, id, unlike the field order, and description and
     * logoPath stay null.
     */
    public SearchEntity(String boothId, String name, String id, SearchSelectorOptions.SearchObjectOfInterest entityType) {
        this.boothId = boothId;
        this.name = name;
        this.id = id;
        this.entityType = entityType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The name is the only field that can change after construction.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public String getBoothId() {
        return boothId;
    }

    public SearchSelectorOptions.SearchObjectOfInterest getEntityType() {
        return entityType;
    }
}
