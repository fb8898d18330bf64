package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.data.utils.DateUtils;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.List;

/**
 * An article (notification) row: author, publication time (SQL date time, shown as day, month and
 * hour), time colour, and whether the logged user has read it (columns authorName, publicationTime,
 * timeTextColor, isRead).
 */
public class Article extends AbstractEntity {

    private final String authorName;
    private final String publicationTime;
    private final String timeTextColor;
    private final boolean read;

    public Article(Cursor cursor) {
        super(cursor);
        authorName = SQLiteQueryUtils.getStringFromFieldName(cursor, "authorName");
        String time = SQLiteQueryUtils.getStringFromFieldName(cursor, "publicationTime");
        publicationTime = TextUtils.isEmpty(time) ? "" : DateUtils.INSTANCE.formatShortDayShortMonthAndHour(SQLiteQueryUtils.parseDateTime(time));
        timeTextColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "timeTextColor");
        read = SQLiteQueryUtils.getBoolean(cursor, "isRead");
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getPublicationTime() {
        return publicationTime;
    }

    public String getTimeTextColor() {
        return timeTextColor;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Read state kept on the device while nobody is logged in (the local notification table).
     */
    public boolean notificationLogOutRead(Context context, Article article) {
        List<Integer> readFlags = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_local_notification_read)
                .addStringParam(":id", article.id_2)
                .list(cursor -> cursor.getInt(0));
        return !readFlags.isEmpty() && readFlags.get(0) == 1;
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.ARTICLE;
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
