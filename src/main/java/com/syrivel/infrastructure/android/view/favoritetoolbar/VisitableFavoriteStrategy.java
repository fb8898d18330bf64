/*
 * Strategy for visitable types that keeps visited state in FavoriteVisitableBoothDataProvider,
 * creating a new provider for each call. Shortlist and note behavior come from the parent, and
 * canBeVisited returns true so the toolbar shows the visited button.
 */
package com.syrivel.infrastructure.android.view.favoritetoolbar;

import android.content.Context;

import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;

public class VisitableFavoriteStrategy extends AddTargetItemToFavoriteStrategy {

	public VisitableFavoriteStrategy(final TargetType targetType) {
		super(targetType);
	}

	@Override
	public boolean isVisited(final Context context, final String entityId) {
		return new FavoriteVisitableBoothDataProvider(context).isVisited(convertEntityIDToExhibitorID(entityId));
	}

	@Override
	public void setAsVisited(final Context context, final String entityId) {
		new FavoriteVisitableBoothDataProvider(context).markExhibitorAsVisited(convertEntityIDToExhibitorID(entityId));
	}

    @Override
    public void setAsUnvisited(final Context context, final String entityId) {
        new FavoriteVisitableBoothDataProvider(context).markExhibitorAsNotVisited(convertEntityIDToExhibitorID(entityId));
    }

    /**
     * The id is parsed as an int, so a non-numeric id throws NumberFormatException, as with the
     * parent's parsing.
     */
    private int convertEntityIDToExhibitorID(final String entityID) {
		return Integer.parseInt(entityID);
	}

    @Override
    public boolean canBeVisited() {
        return true;
    }
}
