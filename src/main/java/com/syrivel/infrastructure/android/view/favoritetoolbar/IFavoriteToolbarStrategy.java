package com.syrivel.infrastructure.android.view.favoritetoolbar;

import android.content.Context;

/**
 * What the favourite toolbar does with the entity a page shows: note, shortlist and visited state.
 */
public interface IFavoriteToolbarStrategy {

    boolean isShortlisted(Context context, String entityId);

    void shortList(Context context, String entityId);

    void unShortList(Context context, String entityId);

    String getShortlistedEntityName(Context context, String entityId);

    boolean isAnnotated(Context context, String entityId);

    boolean isUnknown();

    boolean isVisited(Context context, String entityId);

    void setAsVisited(Context context, String entityId);

    void setAsUnvisited(Context context, String entityId);

    boolean canBeVisited();
}
