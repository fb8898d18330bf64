/*
 * Answers the map's booth questions from show-database queries and keeps visited marks as user
 * data per exhibitor. pullAllBooths runs the visitable-booth query on every call, and the
 * foreign-id lookups scan that whole result. Marking a booth visited or not fans out, through a
 * second query, to each shortlisted exhibitor at that booth, and each exhibitor mark is stored or
 * deleted on its own.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.Visited;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.service.VisitedService;

import java.util.List;

/**
 * The booths of the exhibitors the user shortlisted, and the visited marks, kept per exhibitor as
 * user data (flag_ex / visited). A booth counts as visited when one of its shortlisted exhibitors is.
 */
public class FavoriteVisitableBoothDataProvider implements VisitableBoothDataProvider {

    /**
     * Class and group names that select the visited record to delete for an exhibitor.
     */
    private static final String VISITED_CLASS = "flag_ex";
    private static final String VISITED_GROUP = "visited";

    private final Context context;

    public FavoriteVisitableBoothDataProvider(Context context) {
        this.context = context;
    }

    @Override
    public List<VisitableBooth> pullAllBooths() {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_visitable_booths)
                .list(FavoriteVisitableBoothDataProvider::toVisitableBooth);
    }

    @Override
    public VisitableBooth getVisitableBoothByForeignID(String foreignID) {
        // A fresh query and a linear scan on every call; the first booth with an equal foreign id
        // is returned.
        for (VisitableBooth booth : pullAllBooths()) {
            if (booth.getForeignID().equals(foreignID)) {
                return booth;
            }
        }
        return null;
    }

    @Override
    public boolean isBoothShortlisted(String foreignID) {
        // A booth counts as shortlisted exactly when it appears in the visitable-booth query.
        return getVisitableBoothByForeignID(foreignID) != null;
    }

    @Override
    public void markBoothAsVisited(String boothForeignID) {
        // A booth with no shortlisted exhibitors yields an empty list, so nothing is marked.
        for (int exhibitorId : shortlistedExhibitorsAt(boothForeignID)) {
            markExhibitorAsVisited(exhibitorId);
        }
    }

    @Override
    public void markBoothAsUnvisited(String boothForeignID) {
        for (int exhibitorId : shortlistedExhibitorsAt(boothForeignID)) {
            markExhibitorAsNotVisited(exhibitorId);
        }
    }

    @Override
    public void markExhibitorAsVisited(int exhibitorID) {
        // Checked first so repeated calls keep one record: marking exhibitor 7 twice inserts once.
        if (!isVisited(exhibitorID)) {
            UserDataProvider.insert(context, new Visited(exhibitorID, TargetType.EXHIBITOR, "regular"));
        }
    }

    @Override
    public void markExhibitorAsNotVisited(int exhibitorID) {
        // Deletes without a prior check, so unmarking an exhibitor that was never marked still
        // goes to the delete.
        UserDataProvider.delete(context, exhibitorID, TargetType.EXHIBITOR.toString(), VISITED_CLASS, VISITED_GROUP);
    }

    @Override
    public boolean isVisited(int exhibitorId) {
        return VisitedService.isVisited(context, exhibitorId, TargetType.EXHIBITOR);
    }

    private List<Integer> shortlistedExhibitorsAt(String boothForeignID) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_shortlisted_exhibitors_by_booth_foreign_id)
                .list(cursor -> cursor.getInt(0), boothForeignID);
    }

    private static VisitableBooth toVisitableBooth(Cursor cursor) {
        // Columns are read out of order, with column 4 passed before the flag; the flag is true
        // only when column 3 holds 1, and any other value, including 0, gives false.
        return new VisitableBooth(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(4), cursor.getInt(3) == 1);
    }
}
