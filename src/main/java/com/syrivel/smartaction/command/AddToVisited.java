/*
 * Toggles the visited mark of a target for a logged-in user. execute parses the type and id from
 * the parameters and builds an anonymous favorite strategy whose methods read and write visited
 * state through FavoriteVisitableBoothDataProvider. It then starts the login, and only on success
 * reads the current state and applies the opposite one with a localized toast. A failed login
 * leaves the state unchanged.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;
import com.syrivel.infrastructure.android.view.favoritetoolbar.AddTargetItemToFavoriteStrategy;

import java.util.HashMap;

public class AddToVisited implements SmartAction {

    private final String params;

    public AddToVisited(String params) {
        this.params = params;
    }

    @Override
    public void execute(Context applicationContext) {
        execute(applicationContext, Bundle.EMPTY);
    }

    @Override
    public void execute(final Context applicationContext, final Bundle payload) {
        // Parsed before login so that the final values can be captured by the listener below.
        final HashMap<String, String> hashmap = SmartActionURLParser.parseParametersPutStandardID(params);
        TargetType type = TargetType.fromString(hashmap.get("type"));
        final String target_id = hashmap.get("id");

        // Each strategy call creates a fresh data provider and turns the entity id into an
        // exhibitor id with Integer.parseInt, so the id must be a decimal string such as "42".
        final AddTargetItemToFavoriteStrategy strategy = new AddTargetItemToFavoriteStrategy(type) {
            @Override
            public boolean isVisited(Context context, String entityId) {
                return new FavoriteVisitableBoothDataProvider(context).isVisited(convertEntityIDToExhibitorID(entityId));
            }

            @Override
            public void setAsVisited(Context context, String entityId) {
                new FavoriteVisitableBoothDataProvider(context).markExhibitorAsVisited(convertEntityIDToExhibitorID(entityId));
                // The toast is shown only after the mark has been stored.
                Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("map_marked_as_visited"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void setAsUnvisited(Context context, String entityId) {
                new FavoriteVisitableBoothDataProvider(context).markExhibitorAsNotVisited(convertEntityIDToExhibitorID(entityId));
                Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("map_marked_as_unvisited"), Toast.LENGTH_SHORT).show();
            }

            private int convertEntityIDToExhibitorID(String entityID) {
                return Integer.parseInt(entityID);
            }

            @Override
            public boolean canBeVisited() {
                return true;
            }
        };

        LoginDSL.login(applicationContext, new LoginListener() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess() {
                // The read and the write both happen inside onSuccess: a visited target becomes
                // unvisited, and an unvisited one becomes visited.
                boolean isVisited = strategy.isVisited(applicationContext, target_id);

                if (isVisited) {
                    strategy.setAsUnvisited(applicationContext, target_id);
                } else {
                    strategy.setAsVisited(applicationContext, target_id);
                }
            }
        });
    }
}
