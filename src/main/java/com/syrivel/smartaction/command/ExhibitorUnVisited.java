package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;
import com.syrivel.infrastructure.android.view.favoritetoolbar.AddTargetItemToFavoriteStrategy;

/**
 * Clears an exhibitor's visited mark as a smart action, and also acts as a favorite strategy for
 * exhibitors whose visited state lives in FavoriteVisitableBoothDataProvider. execute shows the
 * localized not-visited alert and then calls setAsUnvisited with the id stored at construction.
 * The other strategy methods are available to callers, but execute does not use them.
 */
public class ExhibitorUnVisited extends AddTargetItemToFavoriteStrategy implements SmartAction {

    private final String exhibitorId;

    /**
     * Package-private, so only code in this package can create it.
     */
    ExhibitorUnVisited(String exhibitorId) {
        super(TargetType.EXHIBITOR);
        this.exhibitorId = exhibitorId;
    }

    @Override
    public void execute(Context applicationContext) {
        execute(applicationContext, Bundle.EMPTY);
    }

    @Override
    public void execute(Context applicationContext, Bundle payload) {
        // The toast appears before the write, so it is shown even if the write then throws on a
        // non-numeric id.
        Toast.makeText(applicationContext, applicationContext.getString(R.string.alert_bar_exhibitor_set_not_visited),
                Toast.LENGTH_SHORT).show();
        setAsUnvisited(applicationContext, exhibitorId);
    }

    @Override
    public boolean isVisited(Context context, String entityId) {
        return new FavoriteVisitableBoothDataProvider(context).isVisited(convertEntityIDToExhibitorID(entityId));
    }

    @Override
    public void setAsVisited(Context context, String entityId) {
        new FavoriteVisitableBoothDataProvider(context).markExhibitorAsVisited(convertEntityIDToExhibitorID(entityId));
    }

    @Override
    public void setAsUnvisited(Context context, String entityId) {
        new FavoriteVisitableBoothDataProvider(context).markExhibitorAsNotVisited(convertEntityIDToExhibitorID(entityId));
    }

    /**
     * The entity id is parsed as a decimal integer: "42" becomes 42, and anything non-numeric
     * throws NumberFormatException.
     */
    private int convertEntityIDToExhibitorID(String entityID) {
        return Integer.parseInt(entityID);
    }

    @Override
    public boolean canBeVisited() {
        return true;
    }
}
