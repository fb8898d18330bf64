package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

/**
 * A leaderboard row: rank, name and score (columns rank, score) of a row the data aggregate sync
 * wrote.
 */
public class LeaderBoardEntry extends AbstractEntity {

    public final int rank;
    public final int score;

    public LeaderBoardEntry(Cursor cursor) {
        super(cursor);
        rank = SQLiteQueryUtils.getInt(cursor, "rank");
        score = SQLiteQueryUtils.getInt(cursor, "score");
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.NONE;
    }

    @Override
    public int getIconIndex() {
        return 0;
    }

    @Override
    public boolean isShortlistable() {
        return false;
    }
}
