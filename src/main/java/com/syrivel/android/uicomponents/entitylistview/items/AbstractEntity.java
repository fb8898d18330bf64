package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;
import android.text.TextUtils;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.ArrayList;

/**
 * One row of an entity list, read from the cursor's current row. Columns: id, id_2 (the value sent
 * to the detail page, id when absent), name, shortlisted, flags (flag numbers, e.g. "0,2"),
 * backgroundColor, startBarColor, titleTextColor, subtitleTextColor. Missing columns read as empty.
 */
public abstract class AbstractEntity {

    /** Row views of the flags, flag number i shows view FLAG_RES_IDS[i]. */
    public static final int[] FLAG_RES_IDS = {R.id.db_flag_0, R.id.db_flag_1, R.id.db_flag_2};
    /** Near-me icons by icon index, for rows without and with a background colour. */
    public static final int[] REGULAR_TARGETS = {R.drawable.near_me_target_0, R.drawable.near_me_target_1,
            R.drawable.near_me_target_2, R.drawable.near_me_target_3, R.drawable.near_me_target_4};
    public static final int[] FEATURED_TARGETS = {R.drawable.near_me_target_featured_0, R.drawable.near_me_target_featured_1,
            R.drawable.near_me_target_featured_2, R.drawable.near_me_target_featured_3, R.drawable.near_me_target_featured_4};

    private final String id;
    public final String id_2;
    protected String name;
    private boolean shortlisted;
    private final ArrayList<Byte> flagsNumbers = new ArrayList<>();
    private final String backgroundColor;
    private final String startBarColor;
    private final String titleTextColor;
    private final String subtitleTextColor;

    public AbstractEntity(Cursor cursor) {
        id = SQLiteQueryUtils.getStringFromFieldName(cursor, "id");
        String secondId = SQLiteQueryUtils.getStringFromFieldName(cursor, "id_2");
        id_2 = TextUtils.isEmpty(secondId) ? id : secondId;
        name = SQLiteQueryUtils.getStringFromFieldName(cursor, "name");
        shortlisted = SQLiteQueryUtils.getBoolean(cursor, "shortlisted");
        String flags = SQLiteQueryUtils.getStringFromFieldName(cursor, "flags");
        if (!TextUtils.isEmpty(flags)) {
            for (String flag : flags.split(",")) {
                flagsNumbers.add(Byte.valueOf(flag.trim()));
            }
        }
        backgroundColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "backgroundColor");
        startBarColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "startBarColor");
        titleTextColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "titleTextColor");
        subtitleTextColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "subtitleTextColor");
    }

    public abstract DataTypeEnum getDataType();

    public abstract int getIconIndex();

    public abstract boolean isShortlistable();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getShortlisted() {
        return shortlisted;
    }

    public void setShortlisted(boolean shortlisted) {
        this.shortlisted = shortlisted;
    }

    public ArrayList<Byte> getFlagsNumbers() {
        return flagsNumbers;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getStartBarColor() {
        return startBarColor;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public String getSubtitleTextColor() {
        return subtitleTextColor;
    }

    /**
     * The part after "shortlist"/"unshortlist" in the shortlist smart action, e.g. "exhibitor/12".
     */
    public String getSmartActionSuffix() {
        return getDataType().getSmartActionNamePrefix() + "/" + getId();
    }
}
