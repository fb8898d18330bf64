/*
 * Builds one exhibitor from the current row of a database Cursor, adding booth, hall, colour, icon
 * and image-path fields to what AbstractEntity reads. The visited flag depends on an optional
 * visited column. When the cursor lacks that column, the flag is false and setVisited does
 * nothing. ExhibitorViewAdapter checks for this through visitedColumnExists before wiring its
 * toggle.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;
import android.text.TextUtils;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

public class Exhibitor extends AbstractEntity {

    private String booth;
    private String exhibitHall;
    private final boolean featured;
    private final int visitedColumnIndex;
    private String boothTextColor;
    private String boothBackgroundColor;
    private String hallTextColor;

    private String path;

    private int icon_index;

    private static final String IMAGE_PATH = "path";
    private static final String EXHIBIT_HALL = "exhibitHall";
    private static final String ICON_INDEX = "icon_index";
    private boolean visited;

    /**
     * The cursor must already be positioned on the row to read.
     */
    public Exhibitor(final Cursor cursor) {
        super(cursor);
        featured = SQLiteQueryUtils.getBoolean(cursor, "featured");
        visitedColumnIndex = cursor.getColumnIndex("visited");
        // getColumnIndex returns -1 when the query did not select the column, and the
        // short-circuit then skips reading it.
        visited = visitedColumnIndex != -1 && SQLiteQueryUtils.getBoolean(cursor, visitedColumnIndex);
        exhibitHall = SQLiteQueryUtils.getStringFromFieldName(cursor, EXHIBIT_HALL);
        booth = SQLiteQueryUtils.getStringFromFieldName(cursor, "booth");
        icon_index =SQLiteQueryUtils.getInt(cursor,ICON_INDEX);
        boothTextColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "boothTextColor");
        boothBackgroundColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "boothBackgroundColor");
        hallTextColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "hallTextColor");

        String filePath = SQLiteQueryUtils.getStringFromFieldName(cursor, "file_resource_filename_full");

        // path is the full directory joined straight onto the file name with no separator added.
        // With no file name it is an empty string, which the view adapter turns into the
        // placeholder image.
        if(TextUtils.isEmpty(filePath))
            path = "";
        else
            path = SQLiteQueryUtils.getStringFromFieldName(cursor, "file_resource_full_path") + filePath;
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.EXHIBITOR;
    }

    public boolean isFeatured() {
        return featured;
    }

    @Override
    public boolean isShortlistable() {
        // Every exhibitor reports true, so the adapter relies on visitedColumnExists to decide
        // about the visited toggle.
        return true;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(final boolean visited) {
        // Ignored when the column is absent, which keeps visited false for rows that cannot store
        // it.
        if (visitedColumnExists())
            this.visited = visited;
    }

    public boolean visitedColumnExists() {
        return visitedColumnIndex != -1;
    }

    public String getExhibitHall() {
        return exhibitHall;
    }

    public void setExhibitHall(final String exhibitHall) {
        this.exhibitHall = exhibitHall;
    }

    public String getBooth() {
        return booth;
    }

    public void setBooth(final String booth) {
        this.booth = booth;
    }

    public String getPath() {
        return path;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public String getBoothTextColor() {
        return boothTextColor;
    }

    public void setBoothTextColor(final String boothTextColor) {
        this.boothTextColor = boothTextColor;
    }

    public String getBoothBackgroundColor() {
        return boothBackgroundColor;
    }

    public void setBoothBackgroundColor(final String boothBackgroundColor) {
        this.boothBackgroundColor = boothBackgroundColor;
    }

    public String getHallTextColor() {
        return hallTextColor;
    }

    public void setHallTextColor(final String hallTextColor) {
        this.hallTextColor = hallTextColor;
    }

    @Override
    public int getIconIndex() {
        return icon_index;
    }

    public void setIcon_index(int icon_index) {
        this.icon_index = icon_index;
    }

}
