/*
 * Strategy for types that cannot be visited: isVisited always returns false and the visited
 * setters do nothing. Shortlist and notes come from the parent.
 */
package com.syrivel.infrastructure.android.view.favoritetoolbar;

import android.content.Context;

import com.syrivel.domain.entity.userdata.TargetType;

public class NotVisitableFavoriteStrategy extends AddTargetItemToFavoriteStrategy {

    public NotVisitableFavoriteStrategy(final TargetType targetType) {
        super(targetType);
    }

    @Override
    public boolean isVisited(final Context context, final String entityId) {
        return false;
    }

    @Override
    public void setAsVisited(final Context context, final String entityId) {
        // not supported
    }

    @Override
    public void setAsUnvisited(final Context context, final String entityId) {
        // not supported
    }

    /**
     * Returning false makes the toolbar hide the visited button on resume.
     */
    @Override
    public boolean canBeVisited() {
        return false;
    }
}
