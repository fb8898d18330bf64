/*
 * Builds a speaker entity from one cursor row and presents its name as "last, first". When both
 * name parts are empty, the name falls back to the row's title. It also reads the job title and
 * employer name. It reports the SPEAKER data type and icon index 0, and is always shortlistable.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;
import android.text.TextUtils;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

public class Speaker extends AbstractEntity {

    public final String jobTitle;
    public final String employerName;

    public Speaker(Cursor cursor) {
        super(cursor);
        // Overwrites name after the superclass constructor has read the row.
        this.name = buildSpeakerNameString(SQLiteQueryUtils.getStringFromFieldName(cursor, "firstName"),
                SQLiteQueryUtils.getStringFromFieldName(cursor, "lastName"));
        // Falls back to the title only when the first and last names are both empty.
        if (TextUtils.isEmpty(this.name)) {
            this.name = SQLiteQueryUtils.getStringFromFieldName(cursor, "title");
        }
        this.jobTitle = SQLiteQueryUtils.getStringFromFieldName(cursor, "jobTitle");
        this.employerName = SQLiteQueryUtils.getStringFromFieldName(cursor, "employerName");
    }

    /**
     * Examples: first "Ada", last "Lovelace" gives "Lovelace, Ada"; only a first name "Ada" gives
     * "Ada"; both empty gives "".
     */
    private String buildSpeakerNameString(String firstName, String lastName) {
        StringBuilder nameBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(lastName)){
            nameBuilder.append(lastName);
        }
        // The separator is added only when both parts are present, so a single name never carries
        // a stray comma.
        if (!TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(firstName)){
            nameBuilder.append(", ");
        }
        if (!TextUtils.isEmpty(firstName)){
            nameBuilder.append(firstName);
        }
        return nameBuilder.toString();
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.SPEAKER;
    }

    @Override
    public int getIconIndex() {
        return 0;
    }

    @Override
    public boolean isShortlistable() {
        return true;
    }
}
